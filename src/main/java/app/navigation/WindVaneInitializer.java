/*
 * Starts the WindVane web container in a fixed sequence. The steps are activity tracking, file
 * provider authority, logging, environment, app params and SDK init. Then come optional Slide
 * config, URL and scheme interceptors, the upload service, JS APIs, monitoring, cache, offline
 * packages, the config manager and ZMonitor. Settings come from the optional Builder, ZCacheSwitch
 * and MonitorSwitch, or else from app-wide defaults. Both switches are read during init, so they
 * must be set before it is called.
 */
package app.navigation;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.WVSchemeProcessor;
import android.taobao.windvane.extra.config.TBConfigManager;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.file.WVFileUtils;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;
import android.taobao.windvane.util.PhoneInfo;
import android.taobao.windvane.webview.WVSchemeInterceptService;

import androidx.annotation.Nullable;

import app.cache.ProxyRegistry;
import app.common.services.AppInfo2;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.wc.WebAppConfig;
import com.taobao.android.zcache_monitor.ZMonitor;
import com.taobao.slide.api.SlideConfig;
import slide.client.SlideConfig2;

public class WindVaneInitializer {

    public static void init(@Nullable Builder builder) {
        if (builder != null && builder.application != null) {
            // Activity tracking is skipped when no builder or no application is given, which
            // leaves ActivityStack empty.
            builder.application.registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        }

        Context context = ProxyRegistry.getCommonProxy().getApplicationContext();
        // The authority is the package name plus .fileprovider, e.g. com.example.app.fileprovider.
        WVFileUtils.setAuthority(context.getPackageName() + ".fileprovider");

        /**
         *NOTE: WINDVANE调试模式
         */
        WindVaneSDK.openLog(AppInfo2.isDebug(context));
        SlideConfig.ENV env;
        // Each app environment sets both the SDK env and the matching Slide env. DAILY pairs with
        // Slide TEST, PREPARE with PRE and PREPARE, and anything else falls back to ONLINE.
        switch (AliAppConfig.get().getEnvEnum()) {
            case DAILY:
                WindVaneSDK.setEnvMode(EnvEnum.DAILY);
                env = SlideConfig.ENV.TEST;
                break;
            case ONLINE:
                WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
                env = SlideConfig.ENV.ONLINE;
                break;
            case PREPARE:
                WindVaneSDK.setEnvMode(EnvEnum.PRE);
                env = SlideConfig.ENV.PREPARE;
                break;
            default:
                WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
                env = SlideConfig.ENV.ONLINE;
        }

        WVAppParams params = new WVAppParams();
        // Any Throwable while reading device ids is swallowed, so imei and imsi stay unset and
        // init continues.
        try {
            params.imei = PhoneInfo.getImei(context);
            params.imsi = PhoneInfo.getImsi(context);
        } catch (Throwable t) {
        }

        // Only these three builder values are copied. A null builder, null params or null value
        // falls back to the defaults below.
        String appTag = (builder != null && builder.params != null) ? builder.params.appTag : null;
        String[] ucsdkappkeySec = (builder != null && builder.params != null) ? builder.params.ucsdkappkeySec : null;
        String appVersion = (builder != null && builder.params != null) ? builder.params.appVersion : null;

        params.appKey = AliAppConfig.get().getAppKey();
        params.ttid = AliAppConfig.get().getTTID(context);
        params.appTag = appTag == null ? WebAppConfig.getAppUA(context) : appTag;
        params.appVersion = appVersion == null ? AppInfo2.getVersionName(context) : appVersion;
        // A builder can supply ucsdkappkeySec only by setting its params field directly, because
        // Builder has no setter for it.
        params.ucsdkappkeySec = ucsdkappkeySec == null ? new String[]{WebAppConfig.getUcAppKey(context)} : ucsdkappkeySec;

        if (!ZCacheSwitch.getInstance().isEnabled()) {
            // When ZCache is on, zcacheType3 keeps the default that WVAppParams gives it.
            params.zcacheType3 = false;
        }

        WindVaneSDK.init(context, params);

        /**
         * NOTE: 优选ZCACHE使用
         */
        if (ZCacheSwitch.getInstance().isEnabled()) {
            // Repeats the version fallback used for params.appVersion, so Slide gets the same
            // version.
            String appVersion2 = appVersion == null ? AppInfo2.getVersionName(context) : appVersion;

            SlideConfig2 slideConfig = SlideConfig2.getInstance();
            SlideConfig.b_2 builder3 = new SlideConfig.b_2();

            builder3.a(env);
            builder3.b(appVersion2);
            builder3.a(AliAppConfig.get().getAppKey());

            // Slide is set up only when ZCache is on, after the SDK init, with the env chosen in
            // the switch above.
            slideConfig.init(context, builder3.a());
        }

        /**
         * 注册拦截器
         */
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());

        /**
         * 注册自定义上传插件
         */
        WVCamera.registerUploadService(TBUploadService.class);

        /**
         * 注册window.WindVane和jsBridge JSAPI(原生与JS交互注册类)
         */
        WVAPI.setup();

        /**
         * 注册淘宝WindVaneJSAPI
         */
        if (AppInfo2.isDebug(context)) {
            // Taobao JS APIs are registered only in debug builds.
            TBJsApiManager.initJsApi();
        }

        /**
         * 性能监控
         */
        if (builder == null || builder.monitorEnabled) {
            // Monitoring runs unless a builder turns it off. MonitorSwitch then chooses the full
            // setup over the plain WVMonitor init.
            if (MonitorSwitch.getInstance().isEnabled()) {
                WindVaneMonitorSetup.init6();
            } else {
                WVMonitor.init();
            }
        }

        /**
         * 初始化离线包，缓存功能
         */
        WVCacheManager.getInstance().init(context);

        WVSchemeInterceptService.registerWVURLintercepter(new WVSchemeProcessor());

        /**
         * for 离线包
         */
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());

        /**
         * 离线包初始化
         */
        boolean enable = true;
        // Offline packages are always initialized with the flag on.
        WVPackageAppManager.getInstance().init(context, enable);

        TBConfigManager.getInstance().init(context);
        /**
         * ZMONITOR INIT
         */
        ZMonitor.getInstance().init();
    }

    /**
     * Optional settings for init. Values left unset fall back to defaults there.
     */
    public static class Builder {
        public Application application;
        /**
         * Defaults to true, so monitoring stays on unless this is set to false.
         */
        public boolean monitorEnabled = true;
        /**
         * Created by the first setter that needs it. init reads only appTag, appVersion and
         * ucsdkappkeySec from it.
         */
        public WVAppParams params;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setAppTag(String appTag) {
            if (params == null) {
                params = new WVAppParams();
            }
            params.appTag = appTag;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            if (params == null) {
                params = new WVAppParams();
            }
            params.appVersion = appVersion;
            return this;
        }
    }
}
