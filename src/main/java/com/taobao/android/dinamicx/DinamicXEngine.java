package com.taobao.android.dinamicx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.DXTemplateDBManager;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.event.DXControlEvent;
import com.taobao.android.dinamicx.widget.event.DXPipelineScheduleEvent;
import com.taobao.android.dinamicx.widget.event.IDXControlEventListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One template engine. It keeps its registered widgets, expression functions and event handlers
 * (falling back to the global ones), downloads templates into the template store and tells its
 * listeners, creates root views for stored templates and renders data into them. Laying out a
 * template's widget tree is the renderer's part and is not done here: a render keeps the data on
 * the root view for the handlers and widgets that read it.
 */
public class DinamicXEngine {

    private static Context applicationContext;
    private static final ExecutorService DOWNLOADER = Executors.newSingleThreadExecutor();

    private final DXEngineConfig config;
    private final DXLongSparseArray<IDXBuilderWidgetNode> widgetMap = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXDataParser> parserMap = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXEventHandler> eventHandlerMap = new DXLongSparseArray<>();
    private final List<IDXNotificationListener> listeners = new ArrayList<>();
    private final DXControlEventCenter controlEventCenter = new DXControlEventCenter();
    private DXRemoteTimeInterface remoteTime;

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config != null ? config : new DXEngineConfig.Builder(null).build();
        controlEventCenter.registerListener(new IDXControlEventListener() {
            @Override
            public void receivedControlEvent(DXControlEvent event) {
                if (event instanceof DXPipelineScheduleEvent && event.sender != null
                        && event.sender.getDXRuntimeContext() != null) {
                    DXRootView root = event.sender.getDXRuntimeContext().getRootView();
                    if (root != null) {
                        renderTemplate(root, root.getData());
                    }
                }
            }
        });
    }

    static void initialize(Context context, DXGlobalInitConfig initConfig, boolean isDebug) {
        if (context != null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            DXGlobalCenter.context = applicationContext;
            DXTemplateDBManager.getInstance().initIfNeeded(applicationContext);
        }
        DXGlobalCenter.isDebug = isDebug;
        if (initConfig != null) {
            DXGlobalCenter.putAll(DXGlobalCenter.getGlobalWidgetNodeMap(), initConfig.dxWidgetMap);
            DXGlobalCenter.putAll(DXGlobalCenter.getGlobalParserMap(), initConfig.dxDataParserMap);
            DXGlobalCenter.putAll(DXGlobalCenter.getGlobalEventHandlerMap(), initConfig.dxEventHandlerMap);
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    // ---- registrations

    public boolean registerWidget(long id, IDXBuilderWidgetNode builder) {
        if (builder == null) {
            return false;
        }
        widgetMap.put(id, builder);
        return true;
    }

    public boolean registerDataParser(long id, IDXDataParser parser) {
        if (parser == null) {
            return false;
        }
        parserMap.put(id, parser);
        return true;
    }

    public boolean registerEventHandler(long id, IDXEventHandler handler) {
        if (handler == null) {
            return false;
        }
        eventHandlerMap.put(id, handler);
        return true;
    }

    public IDXBuilderWidgetNode getWidget(long id) {
        IDXBuilderWidgetNode b = widgetMap.get(id);
        return b != null ? b : DXGlobalCenter.getGlobalWidgetNodeMap().get(id);
    }

    public IDXDataParser getDataParser(long id) {
        IDXDataParser p = parserMap.get(id);
        return p != null ? p : DXGlobalCenter.getGlobalParserMap().get(id);
    }

    public IDXEventHandler getEventHandler(long id) {
        IDXEventHandler h = eventHandlerMap.get(id);
        return h != null ? h : DXGlobalCenter.getGlobalEventHandlerMap().get(id);
    }

    public void registerDXRemoteTimeImpl(DXRemoteTimeInterface remoteTime) {
        this.remoteTime = remoteTime;
    }

    /** Server time from the registered provider, else the device time. */
    public long getRemoteTime() {
        return remoteTime != null ? remoteTime.fetchRemoteTimeSync() : System.currentTimeMillis();
    }

    DXControlEventCenter getControlEventCenter() {
        return controlEventCenter;
    }

    // ---- templates

    public void registerNotificationListener(IDXNotificationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** The stored template for this item (its own version or the newest kept one), or null. */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        return DXTemplateDBManager.getInstance().queryTemplate(item);
    }

    /**
     * Downloads each template from its url into the store, off the main thread, then tells the
     * listeners on the main thread which arrived and which failed. An item replacing an older
     * stored version is also reported as an update request.
     */
    public void downLoadTemplates(List<DXTemplateItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final List<DXTemplateItem> todo = new ArrayList<>(items);
        DOWNLOADER.execute(new Runnable() {
            @Override
            public void run() {
                final DXNotificationResult result = new DXNotificationResult();
                for (DXTemplateItem item : todo) {
                    if (item == null) {
                        continue;
                    }
                    DXTemplateItem before = fetchTemplate(item);
                    byte[] content = download(item.templateUrl);
                    if (content != null && DXTemplateDBManager.getInstance().saveTemplate(item, content)) {
                        result.finishedTemplateItems.add(item);
                        if (before != null && before.version != item.version) {
                            result.templateUpdateRequestList.add(new DXTemplateUpdateRequest(item));
                        }
                    } else {
                        result.failedTemplateItems.add(item);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(result);
                    }
                });
            }
        });
    }

    void notifyListeners(DXNotificationResult result) {
        List<IDXNotificationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (IDXNotificationListener l : copy) {
            l.onNotificationListener(result);
        }
    }

    private static byte[] download(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---- views

    /** A root view for a stored template; an error when the template is not in the store. */
    public DXResult<DXRootView> createView(Context context, ViewGroup parent, DXTemplateItem item) {
        if (context == null || item == null) {
            return DXResult.error("no context or template");
        }
        DXTemplateItem stored = fetchTemplate(item);
        if (stored == null) {
            return DXResult.error("template not downloaded: " + item.getIdentifier());
        }
        DXRootView rootView = new DXRootView(context);
        rootView.setDxTemplateItem(stored);
        return new DXResult<>(rootView);
    }

    /** Keeps the data on the root view and gives the root a runtime context for its handlers. */
    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        if (rootView == null) {
            return DXResult.error("no root view");
        }
        rootView.setData(data);
        DXRuntimeContext ctx = new DXRuntimeContext(this);
        ctx.setContext(rootView.getContext());
        ctx.setRootView(rootView);
        ctx.setData(data);
        ctx.setDxTemplateItem(rootView.getDxTemplateItem());
        if (rootView.getExpandWidgetNode() != null) {
            rootView.getExpandWidgetNode().setDXRuntimeContext(ctx);
        }
        return new DXResult<>(rootView);
    }

    /** A list item showing this root view came on screen; the rendered widgets need no call. */
    public void onRootViewAppear(DXRootView rootView, int position) {
    }

    /** A list item showing this root view left the screen. */
    public void onRootViewDisappear(DXRootView rootView, int position) {
    }
}
