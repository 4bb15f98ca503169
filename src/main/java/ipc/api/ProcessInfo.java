package ipc.api;

import android.content.Context;
import android.text.TextUtils;

import app.util3.AppContext;

/**
 * This process as the process-interaction library sees it: the app context, its name and its
 * index among the app's processes (0 for the main process, whose name is the package name).
 */
public class ProcessInfo {
    public String processName;

    public Context getContext() {
        return AppContext.getApplication();
    }

    public String getProcessName() {
        if (processName == null) {
            processName = app.log.ProcessUtils.getProcessName(getContext());
        }
        return processName;
    }

    /**
     * The main process is 0; a sub process ":name" gets a positive index from its name.
     */
    public int getProcessIndex() {
        Context context = getContext();
        String name = getProcessName();
        if (context == null || TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName())) {
            return 0;
        }
        return (name.hashCode() & 0x7fffffff) % 1000 + 1;
    }
}
