/*
 * Gates debug logging on the application's debuggable flag, which init reads; until init runs the
 * flag stays true.
 */
package app.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class ScreenShotLogger {

    public static boolean debuggable = true;
    public static void init(Application application) {
        debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debugLog(String tag, String msg) {
        if (!debuggable) {
            return;
        }
        // 不输出日志
    }

    public static void log(String msg) {
        debugLog(getTag(), msg);
    }

    /**
     * ScreenShotUploader also uses this tag as the page name of its error tracking hits.
     */
    public static String getTag() {
        return "ScreenShotShare";
    }

}
