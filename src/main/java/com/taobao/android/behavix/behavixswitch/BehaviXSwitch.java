package com.taobao.android.behavix.behavixswitch;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.behavix.internal.SdkContext;
import com.taobao.orange.OrangeConfig;

/**
 * BehaviX's remote switches: the "behavix" orange group, read by key with the caller's default.
 */
public class BehaviXSwitch {
    public static final String GROUP = "behavix";

    public static String getSwitch(String key, String defaultValue) {
        String value = OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
        return value == null ? defaultValue : value;
    }

    public static boolean getBoolConfig(String key, boolean defaultValue) {
        String value = getSwitch(key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value.trim());
    }

    public static int getIntConfig(String key, int defaultValue) {
        String value = getSwitch(key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The "topicUrlMapping" list (entries with type, string or regex, and name); null without one. */
    public static JSONArray getTopicMapping() {
        String value = getSwitch("topicUrlMapping", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return JSON.parseArray(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether nodes are still written to the old user-action table; off unless switched on. */
    public static boolean isEnableOldTableWrite() {
        return getBoolConfig("enableOldTableWrite", false);
    }

    /** Whether saved and updated nodes are also sent to UT; off unless switched on. */
    public static boolean isEnableUserActionUpload() {
        return getBoolConfig("enableUserActionUpload", false);
    }

    /** Whether nodes are written to the new node table; on unless switched off. */
    public static boolean isEnableNewTableWrite() {
        return getBoolConfig("enableNewTableWrite", true);
    }

    /**
     * Switches read often, from the same group: sensors stay off and their update gaps unset (-1)
     * unless the group turns them on.
     */
    public static class MemorySwitch {

        public static boolean isSensorOpen() {
            return getBoolConfig("sensorOpen", false);
        }

        public static int getUpdateAcceGap() {
            return getIntConfig("updateAcceGap", -1);
        }

        public static int getUpdateLocationGap() {
            return getIntConfig("updateLocationGap", -1);
        }

        public static boolean getEnableBUDS() {
            return getBoolConfig("enableBUDS", false);
        }
    }

    /** Values BehaviX keeps on the device, in the preferences file named by the space. */
    public static class BehaviXKVUtil {

        public static String getString(String space, String key, String defaultValue) {
            Context context = SdkContext.getInstance().getContext();
            if (context == null) {
                return defaultValue;
            }
            return context.getSharedPreferences(space, Context.MODE_PRIVATE).getString(key, defaultValue);
        }

        public static void saveString(String space, String key, String value) {
            Context context = SdkContext.getInstance().getContext();
            if (context == null) {
                return;
            }
            context.getSharedPreferences(space, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
