// Stand-in for the WindVane web container SDK (android.taobao.windvane.util): its log switch; logs go to android.util.Log.
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {
    private static volatile boolean enabled = true;

    public static void setLogSwitcher(boolean on) {
        enabled = on;
    }

    public static boolean getLogStatus() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }
}
