/*
 * Wires the app's JavaScript bridges into three registries: the WebPluginRegistry singleton, which
 * gets handler slots and named native handler classes; WindVane's WVPluginManager, which maps
 * plugin names to classes; and the Weex engine, which maps module names to classes.
 * registerHandlers covers the first two: it copies an optional HandlerBuilder into registry slots,
 * then registers the native handlers, then the WindVane plugins. Weex modules are registered
 * separately through registerWeexModules. The names UI, Keyboard, AliPay1688 and ToolTip are
 * registered in both WebPluginRegistry and WVPluginManager, each time to a different class.
 */
package app.jsbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.DownloadListener;

import androidx.annotation.Nullable;

import app.navigation.WebPluginRegistry;
import app.navigation.actionbar.AuthService;
import app.navigation.actionbar.ConfigStore;
import app.navigation.actionbar.EventNotifier;
import app.navigation.actionbar.KeyValueStore;
import app.navigation.actionbar.LoginService2;
import app.navigation.actionbar.MediaPicker2;
import app.navigation.actionbar.MessageDisplayer;
import app.navigation.actionbar.PermissionChecker2;
import app.navigation.actionbar.SystemBarMetrics;
import app.bridge.handlers.AlipayInstalledHandler;
import app.bridge.handlers.AppInfoHandler;
import app.bridge.handlers.DeviceIdentityHandler;
import app.bridge.handlers.DeviceInfoHandler;
import app.bridge.handlers.NetworkStatusHandler;
import app.bridge.handlers.OpenUrlHandler;
import app.bridge.handlers.PageControlHandler;
import app.bridge.handlers.ToolTipHandler;
import app.bridge.handlers.WebViewControlHandler;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.lstywy.app.weex.jsbridge.WXCameraModule;
import com.alibaba.lstywy.app.weex.jsbridge.WXLocation;
import com.alibaba.lstywy.app.weex.jsbridge.WXScanModule;
import com.alibaba.weex.plugin.gcanvas.GCanvasLightningModule;
import com.alibaba.wireless.lst.tao.password.LingPasswordPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AlbumPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliAccountPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliBarPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliLoginPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliPayPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AppInfoPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AppUpdatePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.BadgePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.BaseExtPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.CalendarWvPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.CameraPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.CameraViewEmbededBridge;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ClearAppUserDataPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.DevelopToolPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.DialogPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.KeyboardPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LoadingPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LocationPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LoginPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.MapPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.NativeHeaderPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.NavigatorPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.PopupWinPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.PrinterPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanCodePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.SensorBridgePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.SharePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.StoragePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.TooltipPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UIPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UTPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UrlViewPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVCameraExt;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVClientPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVLocationExt;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVNativePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WangWangPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WebAppInterfacePlugin;
import com.alibaba.wireless.lst.weex.jsbridge.LstNavigatorModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstPullRefreshModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstUIAdapterModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstWXDialogModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstWXNavigationBarModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstWXPerformanceModule;
import com.taobao.mtop.statplugin.MtopStatPlugin;
import com.taobao.mtop.wvplugin.MtopWVPlugin;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class JsBridgeSetup {
    /**
     * Mutable holder for the ten handlers that registerBridgeHandlers copies into
     * WebPluginRegistry. The fluent setters return this so calls can be chained, and any field
     * left unset stays null.
     */
    public static class HandlerBuilder {
        /**
         * Each static accessor reads one field from the given builder for registerBridgeHandlers;
         * a null builder throws NullPointerException here, which is why registerHandlers checks
         * for null first.
         */
        public static LoginService2 getAccountHandler(HandlerBuilder builder) {
            return builder.accountHandler;
        }

        public static MediaPicker2 getNavigationHandler(HandlerBuilder builder) {
            return builder.navigationHandler;
        }

        public static EventNotifier getLocationHandler(HandlerBuilder builder) {
            return builder.locationHandler;
        }

        public static DownloadListener getDownloadListener(HandlerBuilder builder) {
            return builder.downloadListener;
        }

        public static MessageDisplayer getShareHandler(HandlerBuilder builder) {
            return builder.shareHandler;
        }

        public static SystemBarMetrics getToastHandler(HandlerBuilder builder) {
            return builder.toastHandler;
        }

        public static KeyValueStore getDeviceHandler(HandlerBuilder builder) {
            return builder.deviceHandler;
        }

        public static ConfigStore getStorageHandler(HandlerBuilder builder) {
            return builder.storageHandler;
        }

        public static AuthService getCameraHandler(HandlerBuilder builder) {
            return builder.cameraHandler;
        }

        public static PermissionChecker2 getScanHandler(HandlerBuilder builder) {
            return builder.scanHandler;
        }

        /**
         * Only six fields have fluent setters. scanHandler, toastHandler, downloadListener and
         * storageHandler can be set only through their public fields.
         */
        public HandlerBuilder setAccountHandler(LoginService2 accountHandler) {
            this.accountHandler = accountHandler;
            return this;
        }

        public HandlerBuilder setShareHandler(MessageDisplayer shareHandler) {
            this.shareHandler = shareHandler;
            return this;
        }

        public HandlerBuilder setDeviceHandler(KeyValueStore deviceHandler) {
            this.deviceHandler = deviceHandler;
            return this;
        }

        public HandlerBuilder setNavigationHandler(MediaPicker2 navigationHandler) {
            this.navigationHandler = navigationHandler;
            return this;
        }

        public HandlerBuilder setLocationHandler(EventNotifier locationHandler) {
            this.locationHandler = locationHandler;
            return this;
        }

        public HandlerBuilder setCameraHandler(AuthService cameraHandler) {
            this.cameraHandler = cameraHandler;
            return this;
        }

        /**
         * Each field feeds one WebPluginRegistry setter that matches its type, not its name. For
         * example, locationHandler, an EventNotifier, goes to setCameraHandler, and deviceHandler,
         * a KeyValueStore, goes to setUiListener.
         */
        public LoginService2 accountHandler;
        public MediaPicker2 navigationHandler;
        public EventNotifier locationHandler;
        public AuthService cameraHandler;
        public PermissionChecker2 scanHandler;
        public MessageDisplayer shareHandler;
        public SystemBarMetrics toastHandler;
        public KeyValueStore deviceHandler;
        public DownloadListener downloadListener;
        /**
         * This is the only field with a fallback: when it is null, the preferences-backed store
         * below is installed. Every other null field is passed to the registry as null.
         */
        public ConfigStore storageHandler;
    }

    /**
     * Requires a non-null builder. Passes each of the ten fields to its own WebPluginRegistry
     * setter, reading it through the static accessors. Slot names differ from field names:
     * accountHandler goes to setPluginHandler, navigationHandler to setRequestHandler, and
     * storageHandler to setLoginHandler.
     */
    public static void registerBridgeHandlers(HandlerBuilder builder) {
        WebPluginRegistry.getInstance().setPluginHandler(HandlerBuilder.getAccountHandler(builder));
        WebPluginRegistry.getInstance().setRequestHandler(HandlerBuilder.getNavigationHandler(builder));
        WebPluginRegistry.getInstance().setCameraHandler(HandlerBuilder.getLocationHandler(builder));

        // The builder's platform DownloadListener is passed through unchanged, null included.
        WebPluginRegistry.getInstance().setDownloadListener(HandlerBuilder.getDownloadListener(builder));

        WebPluginRegistry.getInstance().setShareHandler(HandlerBuilder.getShareHandler(builder));
        // toastHandler, a SystemBarMetrics, fills the nav bar slot, and the next line puts
        // deviceHandler in the UI listener slot.
        WebPluginRegistry.getInstance().setNavBarHandler(HandlerBuilder.getToastHandler(builder));
        WebPluginRegistry.getInstance().setUiListener(HandlerBuilder.getDeviceHandler(builder));

        // without a custom store, values go to the default shared preferences
        WebPluginRegistry.getInstance().setLoginHandler(
                HandlerBuilder.getStorageHandler(builder) == null ? new ConfigStore() {
                    @Override
                    public boolean setConfigValue(Context context, String configName, String value) {
                        // commit writes synchronously and blocks the calling thread. It returns
                        // false when the write fails, so the boolean tells callers whether the
                        // value was persisted.
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        return sharedPreferences.edit().putString(configName, value).commit();
                    }

                    @Override
                    public boolean removeConfig(Context context, String configName) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // Uses the same synchronous commit as setConfigValue, so the result
                        // reports whether the removal was written.
                        return sharedPreferences.edit().remove(configName).commit();
                    }

                    @Override
                    public String getConfigValue(Context context, String configName) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // Returns null when configName is absent. If a non-String value is stored
                        // under that key, getString throws ClassCastException.
                        return sharedPreferences.getString(configName, null);
                    }
                } : HandlerBuilder.getStorageHandler(builder));
        // cameraHandler, an AuthService, becomes the plugin interceptor, and scanHandler, a
        // PermissionChecker2, becomes the file handler.
        WebPluginRegistry.getInstance().setPluginInterceptor(HandlerBuilder.getCameraHandler(builder));
        WebPluginRegistry.getInstance().setFileHandler(HandlerBuilder.getScanHandler(builder));

    }

    /**
     * Entry point for the WebPluginRegistry and WindVane setup. A null builder skips only the
     * handler slots, so native handlers and WindVane plugins are registered either way, native
     * first. Weex modules are not registered here.
     */
    public static void registerHandlers(@Nullable HandlerBuilder builder) {
        if (builder != null) {
            registerBridgeHandlers(builder);
        }
        registerNativeModules();
        registerWindVanePlugins();
    }

    /**
     * Registers the module names that Weex JavaScript uses to reach native classes. All calls
     * share one try block, so a WXException from any registration skips every registration after
     * it and is only printed. For example, a failure on uiadapter leaves BindingX, gcanvas and the
     * following modules unregistered.
     */
    public static void registerWeexModules() {
        try {
            WXSDKEngine.registerModule("navigator", LstNavigatorModule.class);
            WXSDKEngine.registerModule("dialog-module", LstWXDialogModule.class);
            WXSDKEngine.registerModule("weexPerformance", LstWXPerformanceModule.class);
            WXSDKEngine.registerModule("uiadapter", LstUIAdapterModule.class);
            // BindingX registers itself through its own static call instead of taking a name here.
            BindingX.register();
            WXSDKEngine.registerModule("gcanvas", GCanvasLightningModule.class);
            WXSDKEngine.registerModule("navigationBar", LstWXNavigationBarModule.class);
            WXSDKEngine.registerModule("lstPullRefresh", LstPullRefreshModule.class);
            WXSDKEngine.registerModule("scan-module", WXScanModule.class);
            WXSDKEngine.registerModule("camera-module", WXCameraModule.class);
            WXSDKEngine.registerModule("location-module", WXLocation.class);
        }
        catch (WXException e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps the names that page JavaScript calls through WindVane to plugin classes. The two Mtop
     * plugins register themselves through their own static register methods. Some classes answer
     * to several names: ScanCodePlugin is reachable as both Scancode and scan.
     */
    public static void registerWindVanePlugins() {

        WVPluginManager.registerPlugin("Base", BaseExtPlugin.class);
        WVPluginManager.registerPlugin("Album", AlbumPlugin.class);
        WVPluginManager.registerPlugin("H5Storage", StoragePlugin.class);
        WVPluginManager.registerPlugin("UI", UIPlugin.class);
        MtopWVPlugin.register();
        MtopStatPlugin.register();
        WVPluginManager.registerPlugin("ToolTip", TooltipPlugin.class);
        WVPluginManager.registerPlugin("PopupWindow", PopupWinPlugin.class);
        WVPluginManager.registerPlugin("Camera", CameraPlugin.class);
        WVPluginManager.registerPlugin("UTHandler", UTPlugin.class);
        WVPluginManager.registerPlugin("Lst", AliAccountPlugin.class);
        WVPluginManager.registerPlugin("Login", LoginPlugin.class);
        WVPluginManager.registerPlugin("AliLogin", AliLoginPlugin.class);
        WVPluginManager.registerPlugin("WangWang", WangWangPlugin.class);

        WVPluginManager.registerPlugin("MyInfo", BadgePlugin.class);
        WVPluginManager.registerPlugin("Navigator", NavigatorPlugin.class);
        WVPluginManager.registerPlugin("TBAppInfo", AppInfoPlugin.class);
        WVPluginManager.registerPlugin("JSBridgeProduct", ScanPlugin.class);
        WVPluginManager.registerPlugin("Scancode", ScanCodePlugin.class);
        WVPluginManager.registerPlugin("scan", ScanCodePlugin.class);
        WVPluginManager.registerPlugin("Map", MapPlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterfacePlugin.class);
        WVPluginManager.registerPlugin("NativeHeader", NativeHeaderPlugin.class);

        WVPluginManager.registerPlugin("AliNavBar", AliBarPlugin.class);
        WVPluginManager.registerPlugin("Location", LocationPlugin.class);
        WVPluginManager.registerPlugin("Loading", LoadingPlugin.class);
        WVPluginManager.registerPlugin("AliPay1688", AliPayPlugin.class);
        WVPluginManager.registerPlugin("View", UrlViewPlugin.class);

        WVPluginManager.registerPlugin("Dialog", DialogPlugin.class);
        WVPluginManager.registerPlugin("posprinter",PrinterPlugin.class);
        WVPluginManager.registerPlugin("Share", SharePlugin.class);
        WVPluginManager.registerPlugin("Keyboard", KeyboardPlugin.class);

        WVPluginManager.registerPlugin("WVCamera", WVCameraExt.class);
        WVPluginManager.registerPlugin("WVLocation", WVLocationExt.class);
        WVPluginManager.registerPlugin("WVDevelopTool", DevelopToolPlugin.class, true);
        WVPluginManager.registerPlugin("Taopassword", LingPasswordPlugin.class);
        WVPluginManager.registerPlugin("Reminder", CalendarWvPlugin.class);
        WVPluginManager.registerPlugin("EmbedCaptureBarcode", CameraViewEmbededBridge.class);
        WVPluginManager.registerPlugin("LSTSensorJSBridge",SensorBridgePlugin.class);

        WVPluginManager.registerPlugin("AppUpdate", AppUpdatePlugin.class);
        WVPluginManager.registerPlugin("Login", LoginPlugin.class);
        WVPluginManager.registerPlugin("ClearAppUserData", ClearAppUserDataPlugin.class);
        WVPluginManager.registerPlugin("WVClient", WVClientPlugin.class);
        WVPluginManager.registerPlugin("WVNative", WVNativePlugin.class);

    }

    /**
     * Registers named handler classes in WebPluginRegistry, a registry separate from
     * WVPluginManager, so a name here resolves independently of the same name there.
     * registerHandlers runs this before registerWindVanePlugins.
     */
    public static void registerNativeModules() {
        WebPluginRegistry.getInstance().registerPlugin("Network", NetworkStatusHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("UI", WebViewControlHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("Keyboard", PageControlHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("AliPay1688", AlipayInstalledHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("NavigateNative", OpenUrlHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("ToolTip", ToolTipHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("AppInfo", AppInfoHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("Device", DeviceInfoHandler.class);
        WebPluginRegistry.getInstance().registerPlugin("V5Tool", DeviceIdentityHandler.class);
    }
}
