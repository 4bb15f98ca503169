package com.taobao.message.container.ui.util;

import com.taobao.message.container.dynamic.util.SizeUtil;

/**
 * Sizes given in the 750-unit-wide design that Weex pages use, converted to pixels.
 */
public final class CompatWXViewUtil {

    private CompatWXViewUtil() {
    }

    public static float getRealPxByWidth(float size) {
        return size * (float) SizeUtil.getScreenWidth() / SizeUtil.DESIGN_WIDTH;
    }
}
