package lib.core.app.tool.log;

import android.util.Log;

/**
 * Stand-in for the maker's core app library (lib.core) logger: the stack trace of a throwable as text.
 */
public class Logger2 {
    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
