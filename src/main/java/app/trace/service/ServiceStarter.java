package app.trace.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the app's own services. startService lets the platform's refusal through (a background
 * start on newer Android throws); startServiceSafely logs it and answers null instead.
 */
public class ServiceStarter {
    public static final String TAG = "ServiceStarter";

    public static ComponentName startService(Context context, Intent intent) {
        return context.startService(intent);
    }

    public static ComponentName startServiceSafely(Context context, Intent intent) {
        try {
            return startService(context, intent);
        } catch (Exception e) {
            Log.w(TAG, "could not start " + intent, e);
            return null;
        }
    }
}
