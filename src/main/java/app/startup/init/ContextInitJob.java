package app.startup.init;

import android.content.Context;

import initengine.task.StartupTask;
import evnelor.eyas.EyasConfigManager;

/**
 * The job for initializing the Eyas config manager with the application context.
 */
public class ContextInitJob implements StartupTask {
    @Override
    public void init(Context context) {
        // Passes the application context rather than the caller's context, so the singleton never
        // holds on to an activity that may be destroyed.
        EyasConfigManager.getInstance().init(context.getApplicationContext());
    }
}
