/*
 * Supplies one shared executor for asynchronous log dispatch. The first call takes
 * common_thread_pool from ProxyRegistry when it exists; otherwise it builds a cached-pool wrapper.
 * The result is cached in the static field.
 */
package app.logger;

import app.cache.ProxyRegistry;
import app.cache.TaskExecutor2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPools
{
    public static TaskExecutor2 threadPool;

    public static TaskExecutor2 getThreadPool()
    {
        if (threadPool != null)
        {
            return threadPool;
        }
        try
        {
            if (ProxyRegistry.getCommonProxy() != null)
            {
                threadPool = (TaskExecutor2) ProxyRegistry.getCommonProxy().get("common_thread_pool");
                if (threadPool != null)
                {
                    return threadPool;
                }
            }
        }
        catch (Throwable ignored)
        {
        }
        // Reached when there is no proxy, no pool, or a lookup error. This fallback ignores
        // priority and submits straight to a cached thread pool.
        threadPool = new TaskExecutor2()
        {
            public ExecutorService executor = Executors.newCachedThreadPool();

            @Override
            public Future<?> schedule(Runnable runnable, int priority)
            {
                return executor.submit(runnable);
            }
        };
        return threadPool;
    }

}
