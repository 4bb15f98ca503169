package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.lang.ref.WeakReference;

/**
 * What a handler or expression function sees of one render: the context, root view, data, the
 * widget that raised the event and the engine whose handlers it can call.
 */
public class DXRuntimeContext {

    DinamicXEngine engine;
    private Context context;
    private WeakReference<DXRootView> rootView;
    private JSONObject data;
    private Object subData;
    private DXWidgetNode widgetNode;
    private DXTemplateItem dxTemplateItem;

    public DXRuntimeContext(DinamicXEngine engine) {
        this.engine = engine;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DXRootView getRootView() {
        return rootView == null ? null : rootView.get();
    }

    public void setRootView(DXRootView view) {
        this.rootView = new WeakReference<>(view);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** The item of a list the widget renders, when it renders one. */
    public Object getSubData() {
        return subData;
    }

    public void setSubData(Object subData) {
        this.subData = subData;
    }

    public DXWidgetNode getWidgetNode() {
        return widgetNode;
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }

    public void setDxTemplateItem(DXTemplateItem item) {
        this.dxTemplateItem = item;
    }

    /** The widget's native view, else the root view. */
    public View getNativeView() {
        if (widgetNode != null && widgetNode.getWRView() != null && widgetNode.getWRView().get() != null) {
            return widgetNode.getWRView().get();
        }
        return getRootView();
    }

    /** The handler registered under this id with the engine (or globally), or null. */
    public DXAbsEventHandler getEventHandlerWithId(long id) {
        IDXEventHandler handler = engine != null ? engine.getEventHandler(id) : DXGlobalCenter.getGlobalEventHandlerMap().get(id);
        return handler instanceof DXAbsEventHandler ? (DXAbsEventHandler) handler : null;
    }

    public DXControlEventCenter getDxControlEventCenter() {
        return engine != null ? engine.getControlEventCenter() : new DXControlEventCenter();
    }

    /** A copy of this context for one widget of the render. */
    public DXRuntimeContext cloneWithWidgetNode(DXWidgetNode node) {
        DXRuntimeContext c = new DXRuntimeContext(engine);
        c.context = context;
        c.rootView = rootView;
        c.data = data;
        c.subData = subData;
        c.dxTemplateItem = dxTemplateItem;
        c.widgetNode = node;
        return c;
    }
}
