// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge): the plugins of one web
// view, created from WVPluginManager on first use and told of activity results and the view's life.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WVPluginEntryManager {
    private final Context context;
    private final IWVWebView webView;
    private final Map<String, WVApiPlugin> entries = new LinkedHashMap<>();

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public synchronized WVApiPlugin getEntry(String name) {
        WVApiPlugin plugin = entries.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name);
            if (plugin != null) {
                plugin.initialize(context, webView, null, name);
                entries.put(name, plugin);
            }
        }
        return plugin;
    }

    public synchronized void addEntry(String name, WVApiPlugin plugin) {
        entries.put(name, plugin);
    }

    private synchronized ArrayList<WVApiPlugin> all() {
        return new ArrayList<>(entries.values());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin p : all()) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        for (WVApiPlugin p : all()) {
            p.onResume();
        }
    }

    public void onPause() {
        for (WVApiPlugin p : all()) {
            p.onPause();
        }
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (WVApiPlugin p : all()) {
            p.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void onDestroy() {
        for (WVApiPlugin p : all()) {
            p.onDestroy();
        }
        synchronized (this) {
            entries.clear();
        }
    }
}
