// Stand-in for the Tmall ATM terminal client SDK (atm.client.sdk.core.log.AtmLog): the client's log
// (android.util.Log).
package atm.client.sdk.core.log;

import android.util.Log;

public class AtmLog {
    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String method, String message) {
        Log.i(tag, method + ": " + message);
    }
}
