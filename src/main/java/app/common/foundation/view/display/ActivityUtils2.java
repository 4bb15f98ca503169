package app.common.foundation.view.display;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Status bar helpers: its height, and dark or light icons and text over it.
 */
public class ActivityUtils2 {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A light status bar: dark icons and text.
     */
    public static void setLightStatusBarMode(Activity activity) {
        setStatusBarDarkText(activity);
    }

    /**
     * A dark status bar: light icons and text.
     */
    public static void setDarkStatusBarMode(Activity activity) {
        setStatusBarLightText(activity);
    }

    public static void setStatusBarDarkText(Activity activity) {
        View decor = decorView(activity);
        if (decor != null) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setStatusBarLightText(Activity activity) {
        View decor = decorView(activity);
        if (decor != null) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Lays the window out again so that a changed status bar mode shows.
     */
    public static void refreshStatusBar(Activity activity) {
        View decor = decorView(activity);
        if (decor != null) {
            decor.requestApplyInsets();
        }
    }

    private static View decorView(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        return window == null ? null : window.getDecorView();
    }
}
