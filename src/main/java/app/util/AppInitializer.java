/*
 * Sets up AppContext once from the application context; later init calls do nothing.
 */
package app.util;

import android.app.Application;
import android.content.Context;

import app.util3.AppContext;

public class AppInitializer {

    public static boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            AppContext.init((Application) context.getApplicationContext());

            // Set only after setup returns, so a throwing AppContext.init leaves it false and a
            // later call tries again.
            initialized = true;
        }
    }
}
