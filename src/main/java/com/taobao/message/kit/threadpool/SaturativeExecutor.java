package com.taobao.message.kit.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool that grows up to its maximum before queueing: while fewer than maximumPoolSize
 * threads run, a new task starts a new thread; after that tasks wait in an unbounded queue.
 */
public class SaturativeExecutor extends ThreadPoolExecutor {

    public SaturativeExecutor(int corePoolSize, int maximumPoolSize, String name) {
        this(corePoolSize, maximumPoolSize, name, 60);
    }

    public SaturativeExecutor(int corePoolSize, int maximumPoolSize, String name, int keepAliveSeconds) {
        super(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new SaturationQueue(), new NamedThreadFactory(name));
        ((SaturationQueue) getQueue()).executor = this;
        setRejectedExecutionHandler((r, executor) -> executor.getQueue().add(r));
    }

    /** Refuses offers while the pool can still grow, so the executor starts a thread instead. */
    static class SaturationQueue extends LinkedBlockingQueue<Runnable> {
        ThreadPoolExecutor executor;

        @Override
        public boolean offer(Runnable runnable) {
            if (executor != null && executor.getPoolSize() < executor.getMaximumPoolSize()
                    && executor.getActiveCount() >= executor.getPoolSize()) {
                return false;
            }
            return super.offer(runnable);
        }
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
