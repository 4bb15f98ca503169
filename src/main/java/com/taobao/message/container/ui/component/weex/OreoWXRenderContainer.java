package com.taobao.message.container.ui.component.weex;

import android.content.Context;

import com.taobao.weex.RenderContainer;

/**
 * The render container that sizeable Weex components give their instance (with a transparent
 * background set by the component).
 */
public class OreoWXRenderContainer extends RenderContainer {

    public OreoWXRenderContainer(Context context) {
        super(context);
    }
}
