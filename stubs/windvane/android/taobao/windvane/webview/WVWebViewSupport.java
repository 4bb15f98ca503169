// Stand-in for the WindVane web container SDK (android.taobao.windvane): what WVWebView and WVUCWebView
// share: the JS bridge object ("__windvane__"), the page's WindVane script and event firing.
package android.taobao.windvane.webview;

import android.taobao.windvane.jsbridge.WVBridgeEngine;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WVWebViewSupport {
    /**
     * Injected into each page when it finishes loading: window.WindVane.call(obj, method, params,
     * success, failure) goes through window.__windvane__.nativeCall(obj.method, params, id, url) and the
     * answer comes back through WindVane.onSuccess/onFailure(id, json).
     */
    public static final String WINDVANE_JS = "(function(){if(window.WindVane&&window.WindVane.__standin)return;"
            + "var cbs={},seq=0;function parse(r){try{return typeof r==='string'?JSON.parse(r):r;}catch(e){return r;}}"
            + "window.WindVane={__standin:true,call:function(o,m,p,s,f){var id=String(++seq);cbs[id]={s:s,f:f};"
            + "window.__windvane__.nativeCall(o+'.'+m,typeof p==='string'?p:JSON.stringify(p||{}),id,location.href);},"
            + "onSuccess:function(id,r){var c=cbs[id];delete cbs[id];if(c&&c.s)c.s(parse(r));},"
            + "onFailure:function(id,r){var c=cbs[id];delete cbs[id];if(c&&c.f)c.f(parse(r));}};"
            + "document.dispatchEvent(new Event('WindVaneReady'));})();";

    public final Map<String, Object> jsObjects = new HashMap<>();
    public final WVPluginEntryManager entryManager;
    public String dataOnActive;

    private static final Map<IWVWebView, Boolean> live = Collections.synchronizedMap(new WeakHashMap<>());

    public WVWebViewSupport(android.content.Context context, IWVWebView webView) {
        entryManager = new WVPluginEntryManager(context, webView);
        live.put(webView, Boolean.TRUE);
    }

    /** The WindVane web views made and not yet destroyed. */
    public static List<IWVWebView> liveWebViews() {
        synchronized (live) {
            return new ArrayList<>(live.keySet());
        }
    }

    public static void destroyed(IWVWebView webView) {
        live.remove(webView);
    }

    public WVBridgeEngine newBridge(IWVWebView webView) {
        return new WVBridgeEngine(webView);
    }

    /** Dispatches a DOM event named eventName with params (JSON or text) as its detail. */
    public static String fireEventScript(String eventName, String params) {
        String detail = params == null || params.isEmpty() ? "{}" : params;
        String p;
        try {
            p = new JSONObject(detail).toString();
        } catch (Exception e) {
            p = JSONObject.quote(detail);
        }
        return "javascript:(function(){var e=document.createEvent('Event');e.initEvent("
                + JSONObject.quote(eventName) + ",false,true);e.param=e.detail=" + p
                + ";document.dispatchEvent(e);})();";
    }
}
