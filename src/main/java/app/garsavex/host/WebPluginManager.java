/*
 * Runs WindVane API plugins without a real WebView for GarsaVex script calls. For each Context it
 * keeps one StubWebView and one plugin instance per plugin name. Each plugin is created on first
 * use from the class named in WindVane's plugin registry and initialized against the stub. Results
 * reach the script callback through a new JsCallbackContext on each call. dispatchActivityResult
 * forwards activity results to every cached plugin of a context, and releasePlugins destroys them
 * and drops that context from both maps.
 */
package app.garsavex.host;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.garsavex.GarsaVex;

import app.garsavex.bridge.JsCallbackContext;

import java.util.HashMap;

public class WebPluginManager {
	
	public static HashMap<Context, HashMap<String, WVApiPlugin>> pluginsByContext = new HashMap<>();
	public static HashMap<Context, IWVWebView> webViewsByContext = new HashMap<>();
	
	public static void executePlugin(Context context, String pluginName, String action, String params, GarsaVex.PluginExecutor.PluginCallback impl) {
		
		HashMap<String, WVApiPlugin> map = pluginsByContext.get(context);
		
		if (map == null) {
			map = new HashMap<>();
			pluginsByContext.put(context, map);
		}
		
		// All plugins of one context share this stub, so they see the same View and context.
		IWVWebView stub = webViewsByContext.get(context);
		if (stub == null) {
			stub = new JsCallbackContext.StubWebView(context);
			webViewsByContext.put(context, stub);
		}
		
		try {
			WVApiPlugin plugin = map.get(pluginName);
			if (plugin == null) {
				WVPluginManager.WVPluginInfo info = WVPluginManager.getPluginInfo(pluginName);
				Class ss =  info.getClassLoader().loadClass(info.getClassName());
				Object it = ss.newInstance();
				plugin = (WVApiPlugin) it;
				// A plugin is initialized only once, when created; later calls reuse the cached
				// instance and whatever state it holds.
				plugin.initialize(context, stub, null, pluginName);
				map.put(pluginName, plugin);
			}			
			if (plugin != null) {
				plugin.executeSafe(action, params, new JsCallbackContext(stub, impl));
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			new JsCallbackContext(stub, impl).error();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			new JsCallbackContext(stub, impl).error();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			new JsCallbackContext(stub, impl).error();
		}
	}
	
	public static void dispatchActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
		HashMap<String, WVApiPlugin> map = pluginsByContext.get(context);
		if (map != null) {
			for (WVApiPlugin plugin : map.values()) {
				plugin.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}
	
	public static void releasePlugins(Context context) {
		// Dropping both entries means the next executePlugin for this context builds a fresh stub
		// and fresh plugin instances.
		if (webViewsByContext.containsKey(context)) {
			webViewsByContext.remove(context);
		}
		HashMap<String, WVApiPlugin> map = pluginsByContext.get(context);
		if (map != null) {
			for (WVApiPlugin plugin : map.values()) {
				plugin.onDestroy();
			}
			pluginsByContext.remove(context);
		}
	}
}
