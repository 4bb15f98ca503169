/*
 * Sets up an activity's status bar on KitKat and newer. applyStatusBar marks the window
 * translucent and finds a LinearLayout at or just under the content or decor view. It then
 * inserts, shows or hides a status-bar-high placeholder at the top of that layout, and sets dark
 * or light status text through ActivityUtils2. On Lollipop and newer, makeWindowTransparent swaps
 * the translucent flag for a transparent bar that the app draws and lays content out behind it.
 * The placeholder, or the top padding from applyStatusBarPadding, then fills the gap, and repeat
 * calls find an earlier placeholder by its class.
 */
package com.alibaba.wireless.dpl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

import app.common.foundation.view.display.ActivityUtils2;

public class StatusBarSwitcher {
    /**
     * Computed once when the class loads. Every entry point that changes the window returns early
     * when it is false.
     */
    public static boolean supportsStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static int defaultColor = Color.WHITE;

    /**
     * Always asks for light status-bar text.
     */
    public static void applyStatusBarColor(Activity activity, boolean dark, int color) {
        applyStatusBar(
                activity,
                dark,
                color,
                false
        );
    }

    /**
     * 设置StatusBar、增加全屏标志位，5.0以上增加透明设置
     */
    public static void applyStatusBar(Activity activity, boolean dark, int color, boolean statusTextColorDark) {
        if (!supportsStatusBar || activity == null || activity.getWindow() == null) {
            return;
        }

        // Null when neither lookup finds a LinearLayout. In that case only the status text colour
        // is changed.
        ViewGroup viewGroup = findContentGroup(activity);
        if (viewGroup != null) {
            updatePlaceHolder(activity, viewGroup, dark, color);
        }

        if (statusTextColorDark) {
            ActivityUtils2.setStatusBarDarkText(activity);
        } else {
            ActivityUtils2.setStatusBarLightText(activity);
        }
    }

    /**
     * The decor view result overwrites the content result whenever the decor view yields a
     * LinearLayout, so the content lookup only counts if that fails.
     */
    public static ViewGroup findContentGroup(Activity activity) {
        ViewGroup viewGroup = null;
        View view = activity.findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            viewGroup = findLinearGroup((ViewGroup) view);
        }

        view = activity.getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            LinearLayout decorGroup = findLinearGroup((ViewGroup) view);
            if (decorGroup != null) {
                viewGroup = decorGroup;
            }
        }
        return viewGroup;
    }

    public static LinearLayout findLinearGroup(ViewGroup viewGroup) {
        if (viewGroup instanceof LinearLayout) {
            return (LinearLayout) viewGroup;
        } else if (viewGroup.getChildCount() > 0 && viewGroup.getChildAt(0) instanceof LinearLayout) {
            return (LinearLayout) viewGroup.getChildAt(0);
        }
        return null;
    }

    public static void applyStatusBarPadding(Activity activity, View view) {
        if (!supportsStatusBar || view == null || activity == null) {
            return;
        }
        // On Lollipop and newer, makeWindowTransparent clears this flag again and relies on system
        // UI flags instead. Below Lollipop, the flag stays and lets content run under the bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        makeWindowTransparent(activity.getWindow());
        int padding = getStatusBarHeight(activity);
        // Overwrites all four sides, so any left, right or bottom padding the view had becomes 0.
        view.setPadding(0, padding, 0, 0);
    }

    public static void updatePlaceHolder(Activity activity, ViewGroup contentGroup, boolean dark, int color) {
        if (!supportsStatusBar || contentGroup == null || activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // -1 is 0xFFFFFFFF, which is opaque white in ARGB, so passing Color.WHITE also selects the
        // transparent resource colour.
        if (color == -1) {
            color = activity.getResources().getColor(R.color.transparent);
        }

        // Index 0 is where a placeholder is inserted, so an earlier one is found here. An empty
        // group returns null, which takes the insert branch.
        View view = contentGroup.getChildAt(0);
        if (view instanceof StatusBarPlaceHolder) {
            // An existing placeholder is hidden, not removed, so a later dark call shows and
            // recolours the same view.
            if (!dark) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                makeWindowTransparent(activity.getWindow());
                view.setBackgroundColor(color);
            }
        } else {
            if (!dark) {
                // Without an existing placeholder, a non-dark call adds nothing.
                return;
            }
            makeWindowTransparent(activity.getWindow());
            view = new StatusBarPlaceHolder(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            view.setBackgroundColor(color);
            // Index 0 puts the bar above the existing content when the layout is vertical.
            contentGroup.addView(view, 0);
        }
    }

    public static void makeWindowTransparent(Window window) {
        // Below Lollipop this does nothing, and the translucent flag set by the callers stays in
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return ActivityUtils2.getStatusBarHeight(context);
    }

    /**
     * A marker type with no behaviour of its own. updatePlaceHolder recognises it with instanceof.
     */
    public static class StatusBarPlaceHolder extends View {

        public StatusBarPlaceHolder(Context context) {
            super(context);
        }

        public StatusBarPlaceHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
