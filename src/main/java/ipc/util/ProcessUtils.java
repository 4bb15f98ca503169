/*
 * Gathers process and thread helpers: the context, process index and process name come from the
 * ProcessInfo instance given by LoggerFactory2, the pid and main-thread checks come from Android,
 * and isMainProcess caches whether the process name equals the package name. getParcelSize
 * measures a Parcelable by marshalling it into a temporary Parcel.
 */
package ipc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ipc.api.ProcessInfo;
import ipc.remote.interaction.core.service.LoggerFactory2;
import process.log.Logger2;

import java.util.List;

public class ProcessUtils {
    /**
     * Null until a comparison could be made; once set, it is reused for every later isMainProcess
     * call.
     */
    public static Boolean cachedMainProcess;

    public static Context getAppContext() {
        return LoggerFactory2.get(ProcessInfo.class).getContext();
    }

    public static int getPid() {
        return android.os.Process.myPid();
    }

    public static int getProcessIndex() {
        return LoggerFactory2.get(ProcessInfo.class).getProcessIndex();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String getProcessName(){
        return LoggerFactory2.get(ProcessInfo.class).getProcessName();
    }

    public static boolean isMainProcess() {
        // With no context the method answers true without caching. An empty process name also
        // leaves the cache null, so the method answers true and tries again on the next call.
        if (cachedMainProcess == null) {
            Context context = getAppContext();
            if (context == null) {
                Logger2.error("ProcessUtils", "Can't get context, forget to call init()?");
                return true;
            }
            String processName = getProcessName();
            if (context != null && !TextUtils.isEmpty(processName)) {
                cachedMainProcess = TextUtils.equals(processName, context.getPackageName());
            }
        }
        return cachedMainProcess == null || cachedMainProcess;
    }

    /**
     * Looks for a running process named exactly like the package; any exception, including
     * iterating a null process list, is swallowed and gives false.
     */
    public static boolean isMainProcessAlive(Context context) {
        try {
            ActivityManager activityManager =
                    (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos =
                    activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }


    // get the size of a parcel on write mode
    public static int getParcelSize(Parcelable obj) {
        // get an empty parcel of write mode
        Parcel parcel = Parcel.obtain();
        // write obj to parcel
        parcel.writeParcelable(obj, 0);
        // get the raw byte stream of parcel
        byte[] objArray = parcel.marshall();
        // recycle parcel
        parcel.recycle();

        // The count is the marshalled byte length, which includes the class name written by
        // writeParcelable along with the object's own data.
        return objArray.length;
    }
}
