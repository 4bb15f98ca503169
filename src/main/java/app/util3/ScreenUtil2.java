/*
 * Screen-size and resource helpers built on the application held by AppHolder or on a given
 * Context. The dp converters multiply by the display density and round. The no-argument width and
 * height read the full display size on API 17 and later, and otherwise fall back to the Context
 * versions, which return 0 for a null Context.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.holder.AppHolder;

public class ScreenUtil2 {

    public static int dpToPx(int dp) {
        // Math.round rounds half up: 10 dp at density 2.75 is 27.5, giving 28 px.
        return Math.round(dp * AppHolder.getApplication().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * AppHolder.getApplication().getResources().getDisplayMetrics().density);
    }

    public static int dpToPxFloat(float dp) {
        return Math.round(dp * AppHolder.getApplication().getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        int width = 0;
        if (context != null)
            width = context.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) AppHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealMetrics reports the whole display without subtracting system decorations, so
            // it can exceed getScreenWidth(Context), which reads the resource display metrics.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.widthPixels;
        } else {
            return getScreenWidth(AppHolder.getApplication());
        }
    }

    public static int getScreenHeight(Context context) {
        int height = 0;
        if (context != null)
            height = context.getResources().getDisplayMetrics().heightPixels;
        return height;
    }

    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) AppHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        } else {
            return getScreenHeight(AppHolder.getApplication());
        }
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; the height stays 0 if the
        // resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    public static String getString6(int resourceId) {
        return AppHolder.getApplication().getString(resourceId);
    }

    /**
     * Plain alias of getString6.
     */
    public static String getString(int resourceId) {
        return getString6(resourceId);
    }
}
