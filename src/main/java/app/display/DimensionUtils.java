package app.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Converts density-independent sizes to whole pixels for the context's display, and answers
 * where a view is and whether it shows on screen.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int scaleToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Makes the activity's text scale follow its display density, so the fixed-size layouts of
     * the screen keep their proportions when the system font size is changed.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }

    public static void adapt(Activity activity) {
        init(activity);
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] getLocation(View view) {
        return getLocationOnScreen(view);
    }

    public static int getLeftOnScreen(View view) {
        return getLocationOnScreen(view)[0];
    }

    public static int getViewX(View view) {
        return getLocationOnScreen(view)[0];
    }

    public static int getViewY(View view) {
        return getLocationOnScreen(view)[1];
    }

    public static int getViewHeight(View view) {
        return view == null ? 0 : view.getHeight();
    }

    /**
     * Whether the view is shown and some part of it lies on screen.
     */
    public static boolean isVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static boolean isViewVisible(View view) {
        return isVisible(view);
    }

    public static boolean isExposed(View view) {
        return isVisible(view);
    }
}
