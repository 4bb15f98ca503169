// Stand-in for mtopsdk.common.util.TBSdkLog (Alibaba MTOP SDK): the SDK's log, written to
// android.util.Log while the log switch is on.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {
    private static volatile boolean printLog = true;

    public static void setPrintLog(boolean on) {
        printLog = on;
    }

    public static void e(String tag, String msg) {
        if (printLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (printLog) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        if (printLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (printLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
