/*
 * Keeps one shared set of handlers for the web container, each stored and read through a plain
 * getter and setter, plus a map from bridge alias to plugin class. registerPlugin fills the map,
 * and createPlugin turns an alias into a new plugin object by reflection. This class never uses
 * the handlers itself; it only holds them for other code to fetch.
 */
package app.navigation;

import android.webkit.DownloadListener;

import androidx.annotation.NonNull;

import app.navigation.actionbar.AuthService;
import app.navigation.actionbar.ConfigStore;
import app.navigation.actionbar.EventNotifier;
import app.navigation.actionbar.KeyValueStore;
import app.navigation.actionbar.LoginService2;
import app.navigation.actionbar.MediaPicker2;
import app.navigation.actionbar.MessageDisplayer;
import app.navigation.actionbar.PermissionChecker2;
import app.navigation.actionbar.SystemBarMetrics;
import jsbridge.plugin.BridgePlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebPluginRegistry {
    /**
     * Built when the class loads; getInstance returns this field.
     */
    public static WebPluginRegistry instance = new WebPluginRegistry();
    public EventNotifier cameraHandler;
    public DownloadListener downloadListener;
    public AuthService pluginInterceptor;
    public ConfigStore loginHandler;
    /**
     * ConcurrentHashMap rejects null keys and values. A null alias or class therefore throws
     * NullPointerException in registerPlugin, and a null alias also throws in createPlugin.
     */
    public final Map<String, Class<? extends BridgePlugin>> pluginRegistry = new ConcurrentHashMap<>();
    public LoginService2 pluginHandler;
    public PermissionChecker2 fileHandler;
    public SystemBarMetrics navBarHandler;
    public MediaPicker2 requestHandler;
    public MessageDisplayer shareHandler;
    public KeyValueStore uiListener;

    public EventNotifier getCameraHandler() {
        return cameraHandler;
    }

    public void setCameraHandler(EventNotifier cameraHandler) {
        this.cameraHandler = cameraHandler;
    }

    public static WebPluginRegistry getInstance() {
        return instance;
    }

    public MediaPicker2 getRequestHandler() {
        return requestHandler;
    }

    public void setRequestHandler(MediaPicker2 requestHandler) {
        this.requestHandler = requestHandler;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public ConfigStore getLoginHandler() {
        return loginHandler;
    }

    public void setLoginHandler(ConfigStore loginHandler) {
        this.loginHandler = loginHandler;
    }

    public SystemBarMetrics getNavBarHandler() {
        return navBarHandler;
    }

    public void setNavBarHandler(SystemBarMetrics navBarHandler) {
        this.navBarHandler = navBarHandler;
    }

    public KeyValueStore getUiListener() {
        return uiListener;
    }

    public void setUiListener(KeyValueStore uiListener) {
        this.uiListener = uiListener;
    }

    public MessageDisplayer getShareHandler() {
        return shareHandler;
    }

    public void setShareHandler(MessageDisplayer shareHandler) {
        this.shareHandler = shareHandler;
    }

    public LoginService2 getPluginHandler() {
        return pluginHandler;
    }

    public void setPluginHandler(LoginService2 pluginHandler) {
        this.pluginHandler = pluginHandler;
    }

    public void setPluginInterceptor(AuthService authService) {
        pluginInterceptor = authService;
    }

    public AuthService getPluginInterceptor() {
        return pluginInterceptor;
    }

    public PermissionChecker2 getFileHandler() {
        return fileHandler;
    }

    public void setFileHandler(PermissionChecker2 fileHandler) {
        this.fileHandler = fileHandler;
    }

    public void registerPlugin(@NonNull String alias, @NonNull Class<? extends BridgePlugin> pluginClazz) {
        synchronized (this) {
            Class<? extends BridgePlugin> clazz = pluginRegistry.get(alias);
            if(clazz != null) {
                String.format("%s will be replaced by %s", clazz, pluginClazz);
            }
            // A later registration under the same alias replaces the earlier class.
            pluginRegistry.put(alias, pluginClazz);
        }
    }

    /**
     * Synchronized on the instance, like registerPlugin, so a creation never overlaps a
     * registration.
     */
    public synchronized BridgePlugin createPlugin(String alias) {
        BridgePlugin plugin = null;
        if(pluginRegistry.containsKey(alias)) {
            Class<? extends BridgePlugin> clazz = pluginRegistry.get(alias);
            try {
                // Each call builds a new object through the class's accessible no-argument
                // constructor; nothing is cached.
                plugin = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Null when the alias is unknown or instantiation fails. The exception is only printed, so
        // callers must check for null.
        return plugin;
    }
}
