/*
 * Registers the Weex and WindVane plugins once per call to registerPlugins.
 */
package app.auth.bridge;

import com.alibaba.wireless.aliprivacyext.plugins.ApWeexModule;
import com.alibaba.wireless.aliprivacyext.plugins.ApWindVanePlugin;

import app.core.AuthLog;

/**
 * 插件注册器
 */
public class PluginRegistry {

    /**
     * 注册所有插件
     */
    public static void registerPlugins() {
        registerWeexPlugin();
        registerWindVanePlugin();
    }

    /**
     * 注册 Weex 插件
     */
    public static void registerWeexPlugin() {
        // Catching Throwable, not just Exception, means a failing or missing plugin class is only
        // logged, and registerPlugins still goes on to the second plugin.
        try {
            ApWeexModule.registerSelf();
        } catch (Throwable t) {
            AuthLog.error("ApPluginManager", "register weex plugin failed");
        }
    }

    /**
     * 注册 WindVane 插件
     */
    public static void registerWindVanePlugin() {
        try {
            ApWindVanePlugin.registerSelf();
        } catch (Throwable t) {
            AuthLog.error("ApPluginManager", "register WindWane plugin failed");
        }
    }
}
