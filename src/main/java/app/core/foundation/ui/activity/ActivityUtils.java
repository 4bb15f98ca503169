package app.core.foundation.ui.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that a page made current (a tab fragment when it becomes visible), without
 * holding it alive.
 */
public class ActivityUtils {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
