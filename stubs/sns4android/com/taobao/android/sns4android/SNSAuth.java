/*
 * Stand-in for the social sign-in SDK's entry, com.taobao.android.sns4android.SNSAuth: keeps the
 * configuration of each platform it is given.
 */
package com.taobao.android.sns4android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SNSAuth {
    public static final Map<SNSPlatform, SNSConfig> configs = new ConcurrentHashMap<>();

    public static void init(SNSConfig config) {
        if (config != null && config.platform != null) {
            configs.put(config.platform, config);
        }
    }
}
