package d.c.f.t.log;

import android.util.Log;

/**
 * The delivery module's log, written to the Android log.
 */
public class Logger2 {

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
