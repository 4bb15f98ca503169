package ipc.remote.interaction.core.logging;

import android.util.Log;

import ipc.remote.interaction.core.service.Service2;

/**
 * The process-interaction core's logger; by default it writes to the Android log.
 */
public class LogModule implements Service2 {
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
