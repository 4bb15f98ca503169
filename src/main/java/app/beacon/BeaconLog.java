package app.beacon;

import android.util.Log;

/**
 * Debug log of the beacon broadcast and position scan. Off unless enabled is set; the flag is also
 * handed to the scanners as their debug switch.
 */
public class BeaconLog {
    public static boolean enabled;

    public static void log(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.d(tag, msg);
    }
}
