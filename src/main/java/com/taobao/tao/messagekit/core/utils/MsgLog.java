package com.taobao.tao.messagekit.core.utils;

import android.util.Log;

/** The message kit's log: the parts of a line are joined and written to the Android log. */
public class MsgLog {

    public static void e(String tag, Object... content) {
        StringBuilder line = new StringBuilder();
        Throwable error = null;
        for (Object part : content) {
            if (part instanceof Throwable) {
                error = (Throwable) part;
            }
            line.append(part);
        }
        Log.e(tag, line.toString(), error);
    }
}
