/*
 * Finds the name of the current process by matching its pid against ActivityManager's list of
 * running app processes. The result is cached in a static field, so once a name has been found,
 * later calls skip the system query. Double-checked locking on the class keeps concurrent first
 * calls from each scanning the list.
 */
package app.cache.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class ProcessNameHelper {

    public static String processName;

    public static String getProcessName(Context context) {
        // The outer check avoids taking the lock once a name is cached. The inner check stops a
        // thread that waited on the lock from repeating the query.
        if (TextUtils.isEmpty(processName)) {
            synchronized (ProcessNameHelper.class) {
                if (TextUtils.isEmpty(processName)) {
                    int processId = Process.myPid();
                    // "activity" is the value of Context.ACTIVITY_SERVICE. If the manager or its
                    // process list is null, the name stays unset and null is returned.
                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                    List<ActivityManager.RunningAppProcessInfo> processList = null;
                    if (activityManager != null) {
                        processList = activityManager.getRunningAppProcesses();
                    }
                    if (processList != null) {
                        Iterator<ActivityManager.RunningAppProcessInfo> it = processList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            ActivityManager.RunningAppProcessInfo processInfo = it.next();
                            // The first entry with a matching pid wins. If none matches, null is
                            // returned and the next call queries again.
                            if (processInfo.pid == processId) {
                                processName = processInfo.processName;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return processName;
    }
}
