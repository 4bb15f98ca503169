package app.bridge.ipc.log;

import android.util.Log;

/**
 * The IPC layer's log: a message (a format with its arguments) and the failure that caused it.
 */
public class IpcLog {
    public static void log(String tag, String msg, Throwable tr, Object... args) {
        String text = args == null || args.length == 0 ? msg : String.format(msg, args);
        Log.w(tag, text, tr);
    }
}
