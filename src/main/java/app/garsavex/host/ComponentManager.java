/*
 * Caches one PluginExecutor per component name for each Context, creating it lazily from the class
 * registered under that name. openComponent runs the executor with the caller's arguments and
 * callback. releaseComponents calls release on every cached executor for that context and drops
 * its map, so a later open creates fresh instances. A name has to be registered before it is first
 * opened.
 */
package app.garsavex.host;

import android.content.Context;

import com.alibaba.wireless.lst.garsavex.GarsaVex;

import java.util.HashMap;

public class ComponentManager {
	
	/**
	 * Keyed by Context, so each entry holds its context until releaseComponents is called for it.
	 */
	public static HashMap<Context, HashMap<String, GarsaVex.PluginExecutor>> viewsByContext = new HashMap<>();
	
	public static void registerComponent(String pathKey, Class<? extends GarsaVex.PluginExecutor> cls){
		ComponentRegistry.register(pathKey, cls);
	}
	
	public static void openComponent(Context context, String name, String args, String callback, GarsaVex.PluginExecutor.PluginCallback impl) {
		HashMap<String, GarsaVex.PluginExecutor> map = viewsByContext.get(context);
		if (map == null) {
			map = new HashMap<>();
			viewsByContext.put(context, map);
		}
		GarsaVex.PluginExecutor v = map.get(name);
		// Unregistered names are skipped without any callback; a class that fails to instantiate
		// reports an error.
		if (v == null) {
			Class<? extends GarsaVex.PluginExecutor> cls = ComponentRegistry.find(name);
			if (cls != null) {
				try {
					// newInstance needs an accessible no-argument constructor. If it fails,
					// nothing is cached and the next open tries again.
					v = cls.newInstance();
					map.put(name, v);
				} catch (Exception e) {
					e.printStackTrace();
					impl.onError(null);
				}
			}
		}
		if (v != null) {
			// A cached instance receives every later call for the same context and name.
			v.execute(context, args, callback, impl);
		}
	}
	
	public static void releaseComponents(Context context) {
		HashMap<String, GarsaVex.PluginExecutor> map = viewsByContext.get(context);
		if (map != null) {
			for (GarsaVex.PluginExecutor view : map.values()) {
				view.release();
			}
			viewsByContext.remove(context);
		}
	}

	public static class ComponentRegistry {

		public static HashMap<String, Class<? extends GarsaVex.PluginExecutor>> classes = new HashMap<>();

		public static void register(String pathKey, Class<? extends GarsaVex.PluginExecutor> cls) {
			classes.put(pathKey, cls);
		}

		public static Class<? extends GarsaVex.PluginExecutor> find(String pathKey) {
			return classes.get(pathKey);
		}
	}

}
