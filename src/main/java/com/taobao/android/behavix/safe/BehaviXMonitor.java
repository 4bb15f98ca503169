package com.taobao.android.behavix.safe;

import android.util.Log;

import com.alibaba.android.umbrella.link.export.UMUserData;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.Map;

/**
 * Reports BehaviX's errors: each goes to the log and to AppMonitor as a failed "BehaviX" alarm of its
 * point, with the error code and message.
 */
public class BehaviXMonitor {
    public static final String MODULE = "BehaviX";
    private static final String TAG = "BehaviXMonitor";

    public static void recordThrowable(String point, String arg, Map<String, String> args, Throwable e) {
        String message = e == null ? "" : e.toString();
        Log.e(TAG, point + " " + arg + " " + args, e);
        AppMonitor.Alarm.commitFail(MODULE, point == null ? arg : point, "throwable", message);
    }

    public static void recordCommonError(String point, String arg, Map<String, String> args, String errorCode, String errorMessage) {
        Log.w(TAG, point + " " + arg + " " + errorCode + ": " + errorMessage + " " + args);
        AppMonitor.Alarm.commitFail(MODULE, point == null ? arg : point, errorCode, errorMessage);
    }

    /** True for the error a degraded (switched-off or missing) model engine answers with. */
    /** An error of a business step (point) in a scene, with its user data, for the link monitor. */
    public static void logError(String scene, String point, String errorCode, String errorMessage, UMUserData userData) {
        Log.w(TAG, scene + " " + point + " " + errorCode + ": " + errorMessage + " " + (userData == null ? null : userData.args));
        AppMonitor.Alarm.commitFail(MODULE, point, errorCode, errorMessage);
    }

    public static boolean isWalleModelDegrade(String errorMessage) {
        return errorMessage != null && errorMessage.contains("model degrade");
    }
}
