package app.startup.init;

import android.content.Context;

import initengine.task.StartupTask;
import tabbar.config.BottomBarManager;

/**
 * The job for warming up the bottom bar resources.
 */
public class ResourceWarmupJob implements StartupTask {
    @Override
    public void init(Context context) {
        // Only preloads bottom bar resources; the job takes nothing from the given context.
        BottomBarManager.getInstance().requestBottomBar();
    }
}
