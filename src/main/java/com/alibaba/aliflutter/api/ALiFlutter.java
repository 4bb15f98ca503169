/*
 * Singleton entry point that configures and starts a Flutter engine from an InitConfig. init runs
 * configure and then initEngine. configure stores the config, hands its nav processor to
 * NavManager, and chains a builder with the debug flag, occasion, an EngineCallback and the render
 * mode. initEngine passes the built config on and then drops it. When EngineCallback.fj runs, it
 * forwards to the caller's listener, sets isInit and reports readiness. ConfigBuilder assembles
 * InitConfig, and reportInit sends the init report at most once.
 */
package com.alibaba.aliflutter.api;

import android.app.Application;

import com.alibaba.aliflutter.monitor.Reporter;
import com.alibaba.aliflutter.core.nav.NavManager;
import com.alibaba.aliflutter.core.nav.NativeNavProcessor;

import io.flutter.embedding.android.FlutterView;

import java.util.Locale;

public class ALiFlutter {
    private com.idlefish.flutterboost.e engineConfig;
    private InitConfig initConfig;
    /**
     * Volatile, so the value written inside EngineCallback.fj is visible to isInit() callers on
     * any thread.
     */
    private volatile boolean isInit = false;
    private Reporter reporter = new Reporter("ali_flutter", "init");

    private ALiFlutter() {
    }

    /**
     * 获取单例
     */
    public static ALiFlutter getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 配置初始化参数
     */
    public void init(InitConfig config) {
        // Order matters: initEngine passes the engineConfig that configure builds.
        configure(config);
        initEngine();
    }

    /**
     * 配置参数
     */
    public void configure(InitConfig initConfig) {
        this.initConfig = initConfig;

        // The processor is installed on the NavManager singleton, which is also given to the
        // builder below.
        NavManager.getInstance().setNativeNavProcessor(initConfig.nativeNavProcessor);


        // A renderMode of 0 selects surface; any other value, such as 1, selects texture.
        engineConfig = new com.idlefish.flutterboost.c.b(initConfig.mApplication, NavManager.getInstance())
                .a(initConfig.isDebug)
                .a(initConfig.initOccasion)
                .a(new EngineCallback(initConfig.listener, reporter))
                .a(initConfig.renderMode == 0 ? FlutterView.RenderMode.surface : FlutterView.RenderMode.texture)
                .b();
    }

    /**
     * 执行engine初始化
     */
    public void initEngine() {
        com.idlefish.flutterboost.c.a().a(engineConfig);
        // Cleared after use, so calling initEngine again needs a fresh configure call first.
        engineConfig = null;
    }

    /**
     * 判断SDK是否初始化成功
     */
    public boolean isInit() {
        return isInit;
    }

    public void reportInit() {
        // reporter is nulled after the first report, so any later call returns here.
        if (reporter == null) {
            return;
        }
        reporter.report();
        reporter = null;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and JVM class initialization
     * runs that only once.
     */
    private static class SingletonHolder {
        private static final ALiFlutter INSTANCE = new ALiFlutter();
    }

    /**
     * init listener
     */
    public interface InitListener extends com.idlefish.flutterboost.c.a{
    }

    /**
     * Holds the same Reporter instance as the singleton, so its events and reportReady go into the
     * report that reportInit later sends.
     */
    private static class EngineCallback implements com.idlefish.flutterboost.c.a {
        private com.idlefish.flutterboost.c.a listener;
        private Reporter reporter;

        public EngineCallback(com.idlefish.flutterboost.c.a listener, Reporter reporter) {
            this.listener = listener;
            this.reporter = reporter;
        }

        @Override
        public void fi() {
            reporter.event("s_create_engine");
            if (listener != null) {
            }
        }

        @Override
        public void fj() {
            if (listener != null) {
                listener.fj();
            }
            // Set only after the caller's listener has run; the flag is never reset to false.
            ALiFlutter.getInstance().isInit = true;
            reporter.reportReady();
        }
    }

    /**
     * init config
     */
    public static class InitConfig {
        public Application mApplication;
        public InitListener listener;
        public int initOccasion = 0;
        // DEBUG模式预设为false
        public boolean isDebug = false;

        public NativeNavProcessor nativeNavProcessor;

        public LocaleGetter localeGetter;

        public int splashDrawableId = -1;
        public long splashDuration = 200;
        // renderMode等于0时表示使用surfaceView, 为1时使用textureView, 预设surfaceView
        public int renderMode;
    }

    public static class ConfigBuilder {
        public static final int OCCASION_FIRST = com.idlefish.flutterboost.c.b.sS;
        public static final int OCCASION_SECOND = com.idlefish.flutterboost.c.b.sT;
        public static int defaultOccasion = com.idlefish.flutterboost.c.b.ls;
        private InitConfig config;

        public ConfigBuilder(Application app) {
            // Each builder wraps one InitConfig, and build returns that same object, so later
            // with-calls still change it.
            config = new InitConfig();
            config.mApplication = app;
        }

        public ConfigBuilder withInitOccasion(int occasion) {
            config.initOccasion = occasion;
            return this;
        }

        public ConfigBuilder withRenderMode(int renderMode) {
            config.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder withDebug(boolean debug) {
            config.isDebug = debug;
            return this;
        }

        public ConfigBuilder withNativeNavProcessor(NativeNavProcessor navProcessor) {
            config.nativeNavProcessor = navProcessor;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }

    public interface LocaleGetter {
        Locale getLocale();
    }
}
