package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The view a template is rendered into. It keeps the template it was created for, the data of
 * its last render and the widget trees of that render.
 */
public class DXRootView extends FrameLayout {

    private DXTemplateItem dxTemplateItem;
    private JSONObject data;
    private DXWidgetNode flattenWidgetNode;
    private DXWidgetNode expandWidgetNode;

    public DXRootView(Context context) {
        super(context);
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }

    void setDxTemplateItem(DXTemplateItem dxTemplateItem) {
        this.dxTemplateItem = dxTemplateItem;
    }

    public JSONObject getData() {
        return data;
    }

    void setData(JSONObject data) {
        this.data = data;
    }

    public DXWidgetNode getFlattenWidgetNode() {
        return flattenWidgetNode;
    }

    void setFlattenWidgetNode(DXWidgetNode node) {
        this.flattenWidgetNode = node;
    }

    public DXWidgetNode getExpandWidgetNode() {
        return expandWidgetNode;
    }

    void setExpandWidgetNode(DXWidgetNode node) {
        this.expandWidgetNode = node;
    }
}
