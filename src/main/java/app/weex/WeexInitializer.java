/*
 * Sets up the Weex runtime for an Android application through one process-wide singleton. Builder
 * fills in defaults for missing values and writes them into that singleton. Caller code then
 * invokes initialize(), which needs an application and config already set. initialize() starts
 * AliWeex and the SDK engine. It then registers custom components, runs the caller's callback and
 * finally prepares PrefetchX, in that order. Every build() hands back the same instance, so a
 * later build overwrites fields an earlier one set.
 */
package app.weex;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.android.prefetchx.PrefetchX;
import com.alibaba.weex.plugin.gcanvas.WXGCanvasLigntningComponent;
import com.alibaba.wireless.lstweex.component.FixWXLottieComponent;
import com.taobao.tbliveweexvideo.TBLiveWeexVideoComponent;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import app.auth.bridge.PluginRegistry;

public class WeexInitializer {

    /**
     * Eagerly created and public, so code can also reach the shared instance without going through
     * the builder.
     */
    public static WeexInitializer instance = new WeexInitializer();

    public static WeexInitializer getInstance() {
        return instance;
    }

    public Application application;
    public AliWeex.Config config;
    public InitCallback callback;

    /**
     * Runs last in initialize(). Any exception from PrefetchX init or prepare is printed and
     * swallowed, so setup still completes without prefetching.
     */
    public final void initPrefetch() {
        try {
            PrefetchX.getInstance().init(application);
            PrefetchX.getInstance().prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as a global Weex custom option the moment it is called, not when initialize() runs.
     */
    public void setAppName(String name) {
        addCustomOption("appName", name);
    }

    public void addCustomOption(String k, String v) {
        WXEnvironment.addCustomOptions(k, v);
    }

    public void setCallback(InitCallback callback) {
        this.callback = callback;
    }

    public void setApplicationAndConfig(Application application, AliWeex.Config config) {
        this.application = application;
        this.config = config;
    }

    /**
     * Both checks come before any SDK work, so a missing field fails fast and nothing is
     * half-started. Components are registered after initSDKEngine, and the caller's callback sees
     * them already registered.
     */
    public void initialize() {
        if (application == null) {
            throw new NullPointerException("Application should not be null!");
        }
        if (config == null) {
            throw new NullPointerException("AliWeexConfig should not be null");
        }
        AliWeex.getInstance().initWithConfig(this.application, this.config);
        AliWXSDKEngine.initSDKEngine();
        componentRegistrar.onInit();
        if (null != callback) {
            callback.onInit();
        }
        initPrefetch();
    }

    public static class Builder {
        public Application application;
        public AliWeex.Config config;
        public String appName;
        /**
         * Does nothing. It stands in when no callback is given, so initialize() always has one to
         * call after a builder run.
         */
        public final InitCallback defaultCallback = new InitCallback() {
            @Override
            public void onInit() {

            }
        };
        public InitCallback callback;

        public Builder setAppName(String name) {
            this.appName = name;
            return this;
        }

        public Builder setCallback(InitCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setApplicationAndConfig(Application application, AliWeex.Config config) {
            this.application = application;
            this.config = config;
            return this;
        }

        /**
         * Defaults example: a builder given only an application gets a factory config, the name
         * "lst_weex" and the no-op callback. It throws only when the application is missing.
         */
        public WeexInitializer build() {

            if (application == null) {
                throw new NullPointerException("Application should not be null!");
            }

            if (config == null) {
                config = WeexConfigFactory.createConfig();
            }

            if (TextUtils.isEmpty(appName)) {
                appName = "lst_weex";
            }

            if (callback == null) {
                callback = defaultCallback;
            }

            WeexInitializer initializer = WeexInitializer.getInstance();
            initializer.setAppName(appName);
            initializer.setCallback(callback);
            initializer.setApplicationAndConfig(application, config);

            return initializer;
        }
    }

    public interface InitCallback {
        void onInit();
    }

    /**
     * Registers video, then plugins, then lottie and gcanvas. A WXException from any step skips
     * the rest of the block and is only printed.
     */
    public static final InitCallback componentRegistrar = new InitCallback() {
        @Override
        public void onInit() {
            try {
                WXSDKEngine.registerComponent("video", TBLiveWeexVideoComponent.class);
                PluginRegistry.registerPlugins();
                WXSDKEngine.registerComponent("lottie", FixWXLottieComponent.class);
                WXSDKEngine.registerComponent("gcanvas", WXGCanvasLigntningComponent.class);
            } catch (WXException e) {
                e.printStackTrace();
            }
        }
    };
}
