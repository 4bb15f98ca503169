/*
 * Holds the process Application in a static field; getApplication returns null until
 * setApplication has been called.
 */
package app.holder;

import android.app.Application;

public class AppHolder {
    public static Application application;

    public static void setApplication(Application application) {
        AppHolder.application = application;
    }
    public static Application getApplication() {
        return application;
    }
}
