/*
 * Static helpers that show the soft keyboard for a view or hide it. Each one gets the
 * InputMethodManager from a context and does nothing when its input is null.
 */
package d.c.f.v0.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘显示和隐藏
 */
public class KeyboardUtils {

    /**
     * 显示键盘
     */
    public static void showSoftInput(View view) {
        if (view == null) return;
        // The view is made focusable and focused first, because the input method only shows for
        // the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(View v, Context context) {

        if (v == null || context == null)
            return;
        // The service comes from the given context, but the window token comes from v. A detached
        // view has no token, so nothing is hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * 隐藏activity的键盘
     */
    public static void hideActivitySoftInput(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // Only an Activity context has a current focus to hide the keyboard from. Other
            // contexts, and an activity with no focused view, are ignored.
            if (activity.getCurrentFocus() != null) {
                hideSoftInputSafely(activity.getCurrentFocus());
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInputSafely(View view) {
        if (view != null && view.getWindowToken() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. Any
                    // exception from the call is swallowed.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
        }
    }
}
