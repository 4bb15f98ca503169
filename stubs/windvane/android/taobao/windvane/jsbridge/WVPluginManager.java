// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.WVPluginManager): the
// registry of JS bridge plugins by name, from which each web view's WVPluginEntryManager creates them.
package android.taobao.windvane.jsbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    public static class WVPluginInfo {
        private final String className;
        private final ClassLoader classLoader;

        public WVPluginInfo(String className, ClassLoader classLoader) {
            this.className = className;
            this.classLoader = classLoader;
        }

        public String getClassName() {
            return className;
        }

        public ClassLoader getClassLoader() {
            return classLoader;
        }
    }

    private static final Map<String, WVPluginInfo> plugins = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        registerPlugin(name, pluginClass, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass, boolean replace) {
        if (name == null || pluginClass == null) {
            return;
        }
        if (!replace && plugins.containsKey(name)) {
            return;
        }
        plugins.put(name, new WVPluginInfo(pluginClass.getName(), pluginClass.getClassLoader()));
    }

    public static void unregisterPlugin(String name) {
        if (name != null) {
            plugins.remove(name);
        }
    }

    public static WVPluginInfo getPluginInfo(String name) {
        return name == null ? null : plugins.get(name);
    }

    /** A new instance of the plugin registered under name, or null. */
    public static WVApiPlugin createPlugin(String name) {
        WVPluginInfo info = getPluginInfo(name);
        if (info == null) {
            return null;
        }
        try {
            ClassLoader loader = info.getClassLoader() != null ? info.getClassLoader()
                    : WVPluginManager.class.getClassLoader();
            return (WVApiPlugin) loader.loadClass(info.getClassName()).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
