/*
 * Runs submitted tasks on one lazily created single-thread executor, so tasks passed to execute
 * run one at a time in submission order.
 */
package dai.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().submit(runnable);
    }
}
