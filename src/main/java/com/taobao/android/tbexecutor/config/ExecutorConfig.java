package com.taobao.android.tbexecutor.config;

import java.util.HashSet;
import java.util.Set;

/**
 * Thread pool settings. FAKE 2 turns on idle-thread trimming for the pools whose key is listed in
 * TRIM_KEYS: their threads time out after KEEP_ALIVE_TIME_MILLS without work. Any other value
 * leaves every pool as created.
 */
public class ExecutorConfig {

    public static volatile int FAKE = 1;

    public static volatile long KEEP_ALIVE_TIME_MILLS = 30_000L;

    public static final Set<String> TRIM_KEYS = new HashSet<>();
}
