/*
 * Stand-in for the member SDK's config, com.ali.user.open.core.config.ConfigManager: keeps the app
 * key indexes it is given.
 */
package com.ali.user.open.core.config;

public class ConfigManager {
    public static volatile int appKeyIndex;
    public static volatile int envIndex;

    public static void setAppKeyIndex(int keyIndex, int env) {
        appKeyIndex = keyIndex;
        envIndex = env;
    }
}
