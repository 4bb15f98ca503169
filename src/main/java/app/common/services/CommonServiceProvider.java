/*
 * Supplies shared services by key for its AbstractCache base: createValue builds a thread-pool
 * task executor or a logger for two known keys and returns null for a null or unknown key. The
 * application given to the constructor also backs both context getters.
 */
package app.common.services;

import android.app.Application;
import android.content.Context;

import app.cache.AbstractCache;
import app.cache.Logger2;
import app.cache.TaskExecutor2;

import app.platform.feature.init.sdk.services.info.AppInfo2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CommonServiceProvider extends AbstractCache {
    public final Application application;

    public CommonServiceProvider(Application application) {
        super(null);
        this.application = application;
    }

    @Override
    public Object createValue(String key) {
        // A null key is answered with null before the switch, since switching on a null String
        // would throw.
        if (key == null) {
            return null;
        }

        switch (key) {
            case "common_thread_pool":
                return new TaskExecutor2() {
                    // Each executor created here owns its own cached thread pool, which grows
                    // threads as tasks arrive.
                    public ExecutorService executor = Executors.newCachedThreadPool();

                    @Override
                    public Future<?> schedule(Runnable task, int delay) {
                        // The task goes to the pool through submit, and the returned Future tracks
                        // that run.
                        return executor.submit(task);
                    }
                };
            case "common_logger":
                return new Logger2() {
                    @Override
                    public void logd(String tag, String message) {
                        if (!AppInfo2.isDebuggable(application)) {
                        }
                    }

                    @Override
                    public void error(String tag, String message, Exception cause) {
                    }
                };
            // Unknown keys fall out of the switch and reach the null return below.
            default:
                break;
        }

        return null;
    }

    @Override
    public Context getApplicationContext() {
        return application.getApplicationContext();
    }

    public Application getApplication() {
        return application;
    }
}
