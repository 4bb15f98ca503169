package com.taobao.android.behavix.safe;

import android.util.Log;

/**
 * BehaviX's log, under the "BehaviX." tag of each point.
 */
public class BXLogger {

    public static void logd(String point, String message) {
        Log.d("BehaviX." + point, message);
    }

    public static void loge(String point, String message) {
        Log.e("BehaviX." + point, message);
    }
}
