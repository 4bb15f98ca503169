package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ui.helper.ViewUtils2;
import app.util2.ContextUtils;

/**
 * Finds the page (Activity) that a context or view belongs to, for page tracking.
 */
public class PageTracker {

    /** Unwraps context wrappers until an Activity is found; null when there is none. */
    public static Activity findActivity(Context context) {
        return ContextUtils.getActivity(context);
    }

    public static Activity getActivity(View view) {
        return ViewUtils2.findActivity(view);
    }

    public static Activity from(Context context) {
        return findActivity(context);
    }
}
