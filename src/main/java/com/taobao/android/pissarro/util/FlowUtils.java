/*
 * Answers which editing tools are switched on by reading the shared Pissarro configuration afresh
 * on every call, so a changed config takes effect at once. Each method ORs a fixed set of flags:
 * clip, mosaic and graffiti for multiple edit, and those plus filter and sticker for multiple
 * effect. The unity variants are the same sets without clip.
 */
package com.taobao.android.pissarro.util;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.Config;

public class FlowUtils {

    public static boolean hasClip() {
        return Pissarro.instance().getConfig().isEnableClip();
    }

    public static boolean hasMultipleEdit() {
        Config config = Pissarro.instance().getConfig();
        return config.isEnableClip() || config.isEnableMosaic() || config.isEnableGraffiti();
    }

    public static boolean hasMultipleEffect() {
        Config config = Pissarro.instance().getConfig();
        return config.isEnableClip() || config.isEnableFilter() || config.isEnableSticker() || config.isEnableGraffiti() || config.isEnableMosaic();
    }

    public static boolean hasUnityEdit() {
        Config config = Pissarro.instance().getConfig();
        return config.isEnableMosaic() || config.isEnableGraffiti();
    }

    public static boolean hasUnityEffect() {
        Config config = Pissarro.instance().getConfig();
        return config.isEnableFilter() || config.isEnableSticker() || config.isEnableGraffiti() || config.isEnableMosaic();
    }
}
