package com.taobao.message.uikit.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.uikit.drawable.TextDrawable;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * View helpers of the message screens: load an image URL into a view, draw an icon-font glyph, the
 * height the soft keyboard takes.
 */
public class UiUtils {

    /** Height (dp) the expression panel takes in place of the soft keyboard. */
    private static final int KEYBOARD_HEIGHT_DP = 260;

    public static void setImageUrl(TUrlImageView view, String url) {
        if (view != null) {
            view.setImageUrl(url);
        }
    }

    public static void setImageUrl(TUrlImageView view, String url, int placeHoldResId, int errorResId) {
        if (view != null) {
            view.setPlaceHoldImageResId(placeHoldResId);
            view.setErrorImageResId(errorResId);
            view.setImageUrl(url);
        }
    }

    /** Loads the URL only when the view does not show it already, so list rows do not flicker. */
    public static void setImageUrlIfShould(TUrlImageView view, String url) {
        if (view != null && !TextUtils.equals(view.getImageUrl(), url)) {
            view.setImageUrl(url);
        }
    }

    /** The glyph text in the colour given, sizeDp large. */
    public static TextDrawable getIconFont(Context context, int color, int sizeDp, String text) {
        return new TextDrawable(text, color, DisplayUtil.dip2px(context, sizeDp), null);
    }

    public static int getKeyBoardHeight() {
        return DisplayUtil.dip2px(KEYBOARD_HEIGHT_DP);
    }
}
