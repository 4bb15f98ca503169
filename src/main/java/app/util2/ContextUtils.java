package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the Activity behind a context, unwrapping ContextWrappers (dialogs, themed contexts).
 */
public class ContextUtils {

    /**
     * The Activity the context is or wraps, or null when there is none (an Application context).
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /**
     * The Activity the view is shown in, or null.
     */
    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity findActivity(View view) {
        return getActivity(view);
    }

    public static Activity getViewActivity(View view) {
        return getActivity(view);
    }

    /**
     * The Activity behind the view, or the view's own context when there is none.
     */
    public static Context getContext(View view) {
        Activity activity = getActivity(view);
        return activity != null ? activity : view.getContext();
    }

    public static Context getViewContext(View view) {
        return getContext(view);
    }

    /**
     * The Activity behind the context, or the context itself when there is none.
     */
    public static Context unwrapContext(Context context) {
        Activity activity = getActivity(context);
        return activity != null ? activity : context;
    }
}
