package ipc.plugin;

/**
 * Hands out the class loader of a plugin bundle. This app ships every bundle in its own APK, so
 * each bundle loads through the app's class loader.
 */
public class PluginManager {
    public ClassLoader getClassLoader(String bundleName) {
        return PluginManager.class.getClassLoader();
    }
}
