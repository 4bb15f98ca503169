/*
 * Wraps the AppMonitor alarm and counter calls under the fixed module name "slide" and turns each
 * into a no-op when the AppMonitor class cannot be loaded; it also formats the current time as
 * text.
 */
package slide.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppMonitorWrapper2 {

    public static String datePattern = "yyyy-MM-dd HH:mm:ss";

    public static boolean monitorAvailable;

    static {
        try {
            // Only checks that the class can be loaded; a missing class leaves every commit method
            // below doing nothing.
            Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            monitorAvailable = true;
        } catch (ClassNotFoundException e) {
            monitorAvailable = false;
        }
    }

    public static void commitAlarmFailure(String monitorPoint, String errorCode, String musterErrorCode,
                                         String errorMessage) {
        if (monitorAvailable) {
            AppMonitor.Alarm.commitFail("slide", monitorPoint, errorCode, musterErrorCode, errorMessage);
        }
    }

    public static void commitAlarmSuccess(String monitorPoint, String musterErrorCode) {
        if (monitorAvailable) {
            AppMonitor.Alarm.commitSuccess("slide", monitorPoint, musterErrorCode);
        }
    }

    public static void commitCounter(String monitorPoint, String counterCode) {
        if (monitorAvailable) {
            AppMonitor.Counter.commit("slide", monitorPoint, counterCode, 1.0);
        }
    }

    public static String formatNow() {
        long now = System.currentTimeMillis();
        // A new formatter on each call means no instance is shared across threads, and Locale.US
        // keeps the output independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
        return format.format(new Date(now));
    }

}
