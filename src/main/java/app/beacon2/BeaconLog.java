/*
 * A static switch for beacon logging, set by BeaconSearcher2.setDebug. Each of the three methods
 * returns at once unless enabled is true. Otherwise it wraps the tag in square brackets and puts
 * it before the message.
 */
package app.beacon2;

public class BeaconLog {
    public static boolean enabled;

    public static void logInfo(String bizType, String logTag, String msg) {
        if (!enabled) {
            return;
        }
        logTag = "[" + logTag + "]";
        String formatMsg = logTag + msg;
    }

    public static void logDebug(String bizType, String logTag, String msg) {
        if (!enabled) {
            return;
        }
        logTag = "[" + logTag + "]";
        String formatMsg = logTag + msg;
    }

    public static void logWarn(String bizType, String logTag, String msg) {
        if (!enabled) {
            return;
        }
        logTag = "[" + logTag + "]";
        String formatMsg = logTag + msg;
    }
}
