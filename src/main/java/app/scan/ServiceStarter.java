package app.scan;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's own services. startServiceSafely swallows what a refused start throws (on O and
 * later a background app may not start a service).
 */
public class ServiceStarter {

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void startServiceSafely(Context context, Intent intent) {
        try {
            startService(context, intent);
        } catch (Exception e) {
            // refused: nothing started
        }
    }
}
