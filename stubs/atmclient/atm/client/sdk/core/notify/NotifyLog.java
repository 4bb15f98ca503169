// Stand-in for the Tmall ATM terminal client SDK (atm.client.sdk.core.notify.NotifyLog): the log of
// the host's notifications (android.util.Log).
package atm.client.sdk.core.notify;

import android.util.Log;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;

public class NotifyLog {
    private static final String TAG = "AtmNotify";

    public static void logNotify(RAtmpMsgNotify msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String command, String msg) {
        Log.i(TAG, command + ": " + msg);
    }
}
