/*
 * Looks up the Android memory statistics of the calling process through the activity service, and
 * returns null if the service is unavailable, returns no entry, or throws.
 */
package com.alibaba.motu.crashreporter.memory;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

@TargetApi(14)
public class MemoryTracker {

    @SuppressWarnings("deprecation")
    public static Debug.MemoryInfo getRealTimeStatus(Context context) {
        Debug.MemoryInfo memoryInfo = null;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (am != null) {
                int pid = android.os.Process.myPid();

                // The service answers in the order of the pids passed in, so a one-element array
                // puts the current process at index 0.
                int[] pids = new int[] { pid };
                Debug.MemoryInfo[] minfo = am.getProcessMemoryInfo(pids);

                if (minfo != null && minfo.length > 0) {
                    memoryInfo = minfo[0];
                }

            }

        } catch (Exception e) {

        }

        return memoryInfo;
    }

}
