package lnn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging of the LNN module: written only when the app is debuggable (known once the application
 * context is set).
 */
public class LogUtil {

    private static volatile boolean sEnabled;

    public static void setApplicationContext(Context context) {
        if (context != null) {
            sEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
