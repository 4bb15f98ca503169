package com.taobao.android.dinamic.property;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Stand-in for Dinamic's layout attribute readers (com.taobao.android.dinamic): gravity, size and
 * margins of a view from its template attributes.
 */
public class DAttrUtils {

    /**
     * "dGravity" 0..8 as a 3x3 grid (0 left-top, 4 centre, 8 right-bottom); -1 when unset or not
     * a number.
     */
    public static int getLayoutGravity(Map<String, Object> attrs) {
        Object v = attrs == null ? null : attrs.get("dGravity");
        if (v == null) {
            return -1;
        }
        int g;
        try {
            g = Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        if (g < 0 || g > 8) {
            return -1;
        }
        int[] h = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
        int[] vert = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
        return h[g % 3] | vert[g / 3];
    }

    /**
     * Width, height, then left, top, right and bottom margins in pixels. "match_parent" and
     * "wrap_content" sizes keep their layout constants; an unset size wraps, an unset margin is 0.
     */
    public static int[] getViewSizeAndMargin(Context context, Map<String, Object> attrs) {
        return new int[]{
                size(context, attrs, "dWidth"),
                size(context, attrs, "dHeight"),
                ScreenTool.getPx(context, get(attrs, "dMarginLeft"), 0),
                ScreenTool.getPx(context, get(attrs, "dMarginTop"), 0),
                ScreenTool.getPx(context, get(attrs, "dMarginRight"), 0),
                ScreenTool.getPx(context, get(attrs, "dMarginBottom"), 0)};
    }

    private static Object get(Map<String, Object> attrs, String key) {
        return attrs == null ? null : attrs.get(key);
    }

    private static int size(Context context, Map<String, Object> attrs, String key) {
        Object v = get(attrs, key);
        if ("match_parent".equals(v)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return ScreenTool.getPx(context, v, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
