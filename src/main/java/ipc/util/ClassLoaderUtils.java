/*
 * Loads a named class through the class loader that the PluginManager instance gives for a bundle
 * name, logging the error and returning null when any Throwable is thrown along the way.
 */
package ipc.util;

import ipc.listener.LifecycleListener;
import ipc.plugin.PluginManager;
import ipc.remote.interaction.core.service.LoggerFactory2;
import process.log.Logger2;

public class ClassLoaderUtils {
    public static Class<? extends LifecycleListener> loadPluginClass(String bundleName, String className) {
        Class<? extends LifecycleListener> clz = null;
        try {
            ClassLoader cl = LoggerFactory2.get(PluginManager.class).getClassLoader(bundleName);
            // The generic cast is unchecked, so a loaded class is returned here whether or not it
            // implements LifecycleListener.
            clz = (Class<? extends LifecycleListener>) cl.loadClass(className);
        } catch (Throwable ex) {
            Logger2.error("ClassLoaderUtils", "failed to load class " + className, ex);
        }
        return clz;
    }
}
