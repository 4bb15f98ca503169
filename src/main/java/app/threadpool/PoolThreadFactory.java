/*
 * Creates the pool's threads, numbering each name with a counter that starts at 1.
 */
package app.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger poolNumber = new AtomicInteger(1);
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement is atomic, so threads created concurrently get distinct suffixes: -1,
        // then -2, and so on. Each thread inherits daemon status and priority from the creating
        // thread.
        Thread thread = new Thread(r);
        thread.setName("atmopen-thread-pool-" + threadNumber.getAndIncrement());
        return thread;
    }
}
