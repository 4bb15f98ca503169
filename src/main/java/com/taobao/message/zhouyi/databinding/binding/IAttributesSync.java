package com.taobao.message.zhouyi.databinding.binding;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;

/**
 * The attribute handlers of one view class: shows the view model's values on a view's bound
 * attributes and prepares a view when it is created.
 */
public interface IAttributesSync {
    ISyncToModel getSyncToModel(String syncToModelKey);

    ISyncToView getSyncToView(String keyname);

    IAttributesSync bind(String attributeKey, ISyncToView syncToView);

    IAttributesSync bind(String attributeKey, ISyncToModel syncToModel);

    void syncToView(AttributeEvent attributeEvent, IViewModel iViewModel, String dataXPath);

    void onCreateView(AttributeEvent attributeEvent, BindContext bindContext);
}
