package com.autonavi.gdorientationlib;

import android.util.Log;

/**
 * Verbose log of the orientation library, off unless enabled.
 */
public class GDOLog {

    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }
}
