package com.taobao.taolive.sdk.utils;

import com.taobao.orange.OrangeConfig;

/**
 * The live SDK's switches, read from the Orange group "tblive".
 */
public class TaoLiveConfig {

    public static final String ORANGE_GROUP = "tblive";

    /** Whether the player is released (rather than paused) when the app goes to the background. */
    public static boolean isRealsePlayer() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(ORANGE_GROUP, "releasePlayer", "true"));
    }

    /**
     * How long (ms) a stream switch message (H265, program, skin, player switch) waits before it is
     * handled; 0, no wait, unless the switch is set.
     */
    public static int getSwitchStreamRandomInterval() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(ORANGE_GROUP, "switchStreamRandomInterval", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
