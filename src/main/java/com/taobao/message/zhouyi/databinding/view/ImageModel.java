package com.taobao.message.zhouyi.databinding.view;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/**
 * Kept for a bound image view (by its id): its bindings, from which its image effects and
 * placeholders are read.
 */
public class ImageModel extends LifecycleModel {
    public AttributeEvent attributeEvent;
    public BindContext bindContext;
}
