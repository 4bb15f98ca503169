package app.beacon;

import android.content.Context;

/**
 * Process-wide settings of the beacon broadcast and position scan: the application context that
 * later starts use, and the debug switch of BeaconLog.
 */
public class BeaconConfig {
    public static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
        BeaconLog.enabled = debug;
    }
}
