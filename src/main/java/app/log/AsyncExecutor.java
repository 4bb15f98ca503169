package app.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small jobs off the calling thread on a shared cached pool.
 */
public class AsyncExecutor {

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
