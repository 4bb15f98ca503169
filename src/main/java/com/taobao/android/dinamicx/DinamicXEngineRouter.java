package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.List;

/**
 * The app's handle on one engine: every call goes to the engine it makes.
 */
public class DinamicXEngineRouter {

    private final DinamicXEngine engine;

    public DinamicXEngineRouter(DXEngineConfig config) {
        engine = new DinamicXEngine(config);
    }

    public DinamicXEngine getEngine() {
        return engine;
    }

    public boolean registerWidget(long id, IDXBuilderWidgetNode builder) {
        return engine.registerWidget(id, builder);
    }

    public boolean registerDataParser(long id, IDXDataParser parser) {
        return engine.registerDataParser(id, parser);
    }

    public boolean registerEventHandler(long id, IDXEventHandler handler) {
        return engine.registerEventHandler(id, handler);
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        engine.registerNotificationListener(listener);
    }

    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        return engine.fetchTemplate(item);
    }

    public void downLoadTemplates(List<DXTemplateItem> items) {
        engine.downLoadTemplates(items);
    }

    public DXResult<DXRootView> createView(Context context, ViewGroup parent, DXTemplateItem item) {
        return engine.createView(context, parent, item);
    }

    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        return engine.renderTemplate(rootView, data);
    }
}
