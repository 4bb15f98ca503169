// Stand-in for the Phenix image library (com.taobao.phenix.common.UnitedLog): Phenix's log, to android.util.Log.
package com.taobao.phenix.common;

import android.util.Log;

public class UnitedLog {
    public static void i(String tag, String message, Object... args) {
        Log.i(tag, args == null || args.length == 0 ? message : String.format(message, args));
    }
}
