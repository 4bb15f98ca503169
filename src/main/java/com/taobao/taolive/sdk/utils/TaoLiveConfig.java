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
}
