package com.taobao.android.tbexecutor.utils;

import com.taobao.android.tbexecutor.config.ExecutorConfig;

import java.util.concurrent.ThreadFactory;

/**
 * Keys that name a thread pool for the trimming settings, and the trimming decision per key.
 */
public class ExecutorUtils {

    public static final String DEFAULT_KEY = "default";

    /** The key of a pool made without a thread factory. */
    public static String threadDefaultKey() {
        return DEFAULT_KEY;
    }

    /** The key of a pool made with this factory: the factory's class name. */
    public static String threadKeyByFactory(ThreadFactory factory) {
        return factory == null ? DEFAULT_KEY : factory.getClass().getName();
    }

    /** 2 when the pool with this key is trimmed, 1 when it is left as created. */
    public static int isFake(String key) {
        if (ExecutorConfig.FAKE != 2) {
            return 1;
        }
        synchronized (ExecutorConfig.TRIM_KEYS) {
            return key != null && ExecutorConfig.TRIM_KEYS.contains(key) ? 2 : 1;
        }
    }
}
