package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * An image node: the url of its image, shown in an ImageView.
 */
public class DXImageWidgetNode extends DXWidgetNode {

    private String imageUrl;

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXImageWidgetNode();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        super.onClone(widgetNode, deepClone);
        if (widgetNode instanceof DXImageWidgetNode) {
            imageUrl = ((DXImageWidgetNode) widgetNode).imageUrl;
        }
    }

    @Override
    public View onCreateView(Context context) {
        return new ImageView(context);
    }
}
