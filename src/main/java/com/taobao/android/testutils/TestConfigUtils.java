package com.taobao.android.testutils;

import android.text.TextUtils;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;

/**
 * BehaviX's test settings, kept on the device (space "behavix_test_config"): whether this install
 * takes the gray (trial) paths, and whether every node is also sent to UT at once for debugging.
 * Both are off unless set to "true".
 */
public class TestConfigUtils {
    public static final String SPACE = "behavix_test_config";

    private static final TestConfigUtils sInstance = new TestConfigUtils();

    public static TestConfigUtils getInstance() {
        return sInstance;
    }

    public boolean isGrayVersion() {
        return isOn("grayVersion");
    }

    public boolean isEnableRealTimeUtDebug() {
        return isOn("realTimeUtDebug");
    }

    private boolean isOn(String key) {
        String value = BehaviXSwitch.BehaviXKVUtil.getString(SPACE, key, null);
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value.trim());
    }
}
