package com.taobao.android.jarviswe;

import com.taobao.android.jarviswe.config.IDebugConfig;
import com.taobao.android.jarviswe.config.IOrangeConfig;

/**
 * Holds the configs Jarvis runs with; null until they are set.
 */
public class JarvisCoreManager {
    private static final JarvisCoreManager sInstance = new JarvisCoreManager();
    private volatile IOrangeConfig orangeConfig;
    private volatile IDebugConfig debugConfig;

    public static JarvisCoreManager getInstance() {
        return sInstance;
    }

    public IOrangeConfig getOrangeConfig() {
        return orangeConfig;
    }

    public void setOrangeConfig(IOrangeConfig orangeConfig) {
        this.orangeConfig = orangeConfig;
    }

    public IDebugConfig getDebugConfig() {
        return debugConfig;
    }

    public void setDebugConfig(IDebugConfig debugConfig) {
        this.debugConfig = debugConfig;
    }
}
