package com.taobao.taolive.sdk.utils;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

/**
 * The live SDK's switches, from the Orange group "tblive".
 */
public class TaoLiveConfig {

    public static final String GROUP = "tblive";

    /**
     * Whether the player is released (rather than paused) when the app goes to the background;
     * on unless the config says "false".
     */
    public static boolean isRealsePlayer() {
        return !"false".equals(OrangeConfig.getInstance().getConfig(GROUP, "realsePlayer", "true"));
    }

    /**
     * Milliseconds by which a stream switch message is held back (0 when unset or not a number).
     */
    public static int getSwitchStreamRandomInterval() {
        String value = OrangeConfig.getInstance().getConfig(GROUP, "switchStreamRandomInterval", "0");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
