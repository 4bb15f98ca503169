// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge): a service that offers JS
// bridge calls across processes, naming the plugin class for a plugin name.
package android.taobao.windvane.jsbridge;

public interface IJsBridgeService {
    Class<? extends WVApiPlugin> getBridgeClass(String pluginName);
}
