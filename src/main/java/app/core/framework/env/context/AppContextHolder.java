package app.core.framework.env.context;

import android.content.Context;

/**
 * Checks a context before preferences are read through it.
 */
public class AppContextHolder {

    public static boolean isValid(Context context) {
        return context != null;
    }
}
