package com.taobao.android.jarviswe;

import android.content.Context;

import com.taobao.android.jarviswe.config.IDebugConfig;
import com.taobao.android.jarviswe.config.IOrangeConfig;

/**
 * The Jarvis engine's entry: the context and app version it was started with, and its configs
 * (kept in JarvisCoreManager).
 */
public class JarvisEngine {
    private static final JarvisEngine sInstance = new JarvisEngine();
    private Context context;
    private String appVersion;

    public static JarvisEngine getInstance() {
        return sInstance;
    }

    public void init(Context context, String appVersion, IOrangeConfig orangeConfig) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appVersion = appVersion;
        JarvisCoreManager.getInstance().setOrangeConfig(orangeConfig);
    }

    public Context getContext() {
        return context;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** The beta ratio config of the orange config; null without one. */
    public String getRatioV2() {
        IOrangeConfig config = JarvisCoreManager.getInstance().getOrangeConfig();
        return config == null ? null : config.getJarvisBetaRatio();
    }

    public void setDebugConfig(IDebugConfig debugConfig) {
        JarvisCoreManager.getInstance().setDebugConfig(debugConfig);
    }
}
