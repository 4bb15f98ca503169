/*
 * Gives page JavaScript a call entry point that routes objectName.methodName(params) to a
 * BridgePlugin. Plugins are created lazily from the WebPluginRegistry and cached, one per object
 * name, for the bridge's lifetime. Each call runs on a cached thread pool while the calling thread
 * blocks up to ten seconds, then a tracking event records the method, params and the result or
 * error. Host lifecycle and activity-result callbacks fan out to every cached plugin.
 */
package jsbridge.plugin;

import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import app.common.services.info.AppInfo2;
import app.bridge.TrackUtils;
import app.navigation.LifecycleListener;
import app.navigation.WebPluginRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 调用本地方法
 *
 */
public final class JsBridge implements LifecycleListener {
    public final IWVWebView webView;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed by object name and filled inside call's worker tasks, which can run on several pool
     * threads at once.
     */
    public Map<String, BridgePlugin> plugins = Collections.synchronizedMap(new ConcurrentHashMap<String, BridgePlugin>());

    public JsBridge(IWVWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String call(final String objectName, final String methodName, final String... params) {
        // Joins params with ", " for the tracking record; for example, params {"a","b"} give "a,
        // b", and null or empty params give an empty string.
        StringBuffer p = new StringBuffer();
        if (params != null && params.length > 0) {
            for (String param : params) {
                if (p.length() != 0) {
                    p.append(", ");
                }

                p.append(param);
            }
        }

        if (AppInfo2.isDebuggable(webView.getContext())) {
            String requestBody = String.format("%s.%s(%s)", objectName, methodName, p.toString());
        }

        // Runs on the pool, so the JavaScript thread waits only inside future.get below. An
        // objectName that is neither cached nor creatable by the registry yields a null result.
        Future<JsBridgeResult> future = executor.submit(new Callable<JsBridgeResult>() {
            @Override
            public JsBridgeResult call() throws Exception {
                BridgePlugin plugin = plugins.get(objectName);

                if (plugin == null) {
                    plugin = WebPluginRegistry.getInstance().createPlugin(objectName);

                    if (plugin != null) {
                        plugin.setWebView(webView);
                        plugins.put(objectName, plugin);
                    } else {
                        return null;
                    }
                }

                try {
                    return plugin.execute(methodName, params);

                } catch (final Exception ex) {
                    ex.printStackTrace();
                    // Rethrown so that future.get surfaces it as an ExecutionException, which the
                    // catch below records under "error".
                    throw ex;
                }
            }
        });

        Map<String, String> track = new HashMap<>();

        track.put("method", String.format("%s.%s", objectName, methodName));
        track.put("param", p.toString());

        try {
            // Waits at most ten seconds. On timeout the task is not cancelled and keeps running,
            // while this call records the timeout message and returns null.
            JsBridgeResult result = future.get(10, TimeUnit.SECONDS);
            // A null result, meaning no plugin for that name, goes back to JavaScript as null.
            String value = (result == null ? null : result.toString());

            track.put("result", value);

            return value;

        } catch (Exception e) {
            e.printStackTrace();
            track.put("error", e.getMessage());
        } finally {
            // Runs in finally, so every call that reaches the wait sends exactly one tracking
            // event, whether it returned a value or failed.
            TrackUtils.sendEvent("ali1688_jsbridge", track);
        }

        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reaches only plugins already created by a call; object names the page never used get no
        // callback.
        for (BridgePlugin plugin : plugins.values()) {
            if (plugin == null) {
                continue;
            }

            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        for (BridgePlugin plugin : plugins.values()) {
            if (plugin == null) {
                continue;
            }

            plugin.onResume();
        }
    }

    @Override
    public void onPause() {
        for (BridgePlugin plugin : plugins.values()) {
            if (plugin == null) {
                continue;
            }

            plugin.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (BridgePlugin plugin : plugins.values()) {
            if (plugin == null) {
                continue;
            }

            plugin.onDestroy();
        }
    }
}
