package app.scan.context;

import android.content.Context;

/**
 * Checks a context before preferences are read through it.
 */
public class AppContextHolder {

    public static boolean isAvailable(Context context) {
        return context != null;
    }
}
