package com.taobao.message.zhouyi.databinding.view.layout;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/**
 * Kept for a bound placeholder (by its id): its bindings (its view layout and data) and the
 * context its content is bound in.
 */
public class PlaceholderModel extends LifecycleModel {
    public AttributeEvent attributeEvent;
    public BindContext bindContext;
}
