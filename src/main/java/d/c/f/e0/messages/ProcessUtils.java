package d.c.f.e0.messages;

import android.content.Context;

/**
 * Tells the app's main process from its other processes.
 */
public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        return initengine.process.ProcessUtil.isMainProcess(context);
    }
}
