package com.alipay.mobile.columbus.common;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The host app's look for the survey invitations: a view of its own, or the colour, drawable and
 * text for a view id (null/0 keeps the default), and the height of its tab bar.
 */
public interface UIConfigResolver {
    View getCustomInviteView(int width);

    int getColor(int viewId);

    Drawable getDrawable(int viewId);

    String getText(int viewId);

    int getTabBarHeight(int height);
}
