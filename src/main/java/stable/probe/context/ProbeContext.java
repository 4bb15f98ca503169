/*
 * Holds process-wide static values (application, process name and start time) behind getters;
 * callers assign the public fields directly.
 */
package stable.probe.context;

import android.app.Application;

public class ProbeContext {

    public static Application application;
    public static String processName;
    public static long startTime;

    public static Application getApplication() {
        return application;
    }

    public static String getProcessName() {
        return processName;
    }

    public static long getStartTime() {
        return startTime;
    }
}
