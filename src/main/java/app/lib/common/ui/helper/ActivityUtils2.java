package app.lib.common.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Status bar and soft input helpers for activities.
 */
public class ActivityUtils2 {

    /**
     * Prepares a freshly inflated activity: dark status bar icons over its content.
     */
    public static void setup(Activity activity) {
        setDarkStatusBarMode(activity);
        refreshStatusBar(activity);
    }

    /** White status bar icons (for a dark page top). */
    public static void setLightStatusBar(Activity activity) {
        setLightStatusBarMode(activity);
        refreshStatusBar(activity);
    }

    /** Dark status bar icons (for a light page top). */
    public static void setDarkStatusBar(Activity activity) {
        setDarkStatusBarMode(activity);
        refreshStatusBar(activity);
    }

    public static void setLightStatusBarMode(Activity activity) {
        setLightIcons(activity, false);
    }

    public static void setDarkStatusBarMode(Activity activity) {
        setLightIcons(activity, true);
    }

    public static void setStatusBarLightText(Activity activity) {
        setLightStatusBar(activity);
    }

    public static void setStatusBarDarkText(Activity activity) {
        setDarkStatusBar(activity);
    }

    /** Re-applies the window's system UI flags so a mode change shows at once. */
    public static void refreshStatusBar(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility());
        decor.requestApplyInsets();
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // darkIcons sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (dark icons over a light bar)
    private static void setLightIcons(Activity activity, boolean darkIcons) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
