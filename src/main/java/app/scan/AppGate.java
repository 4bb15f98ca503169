/*
 * Reports the feature as disabled for every application, ignoring the argument.
 */
package app.scan;

import android.app.Application;

public class AppGate {
    public static boolean isFeatureEnabled(Application app) {
        return false;
    }
}
