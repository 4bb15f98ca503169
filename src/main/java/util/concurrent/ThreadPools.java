/*
 * Keeps a process-wide registry of executors by key and builds named thread pools that join it.
 * getOrCreatePool returns the pool registered for a key, or creates a ThreadPoolExecutor and
 * registers it. Its shutdown and shutdownNow remove it from the registry, so a later call with the
 * same key builds a fresh pool. unregister, and release through it, remove an entry only while the
 * key still maps to that exact pool. That way shutting down a replaced pool leaves its successor
 * registered.
 */
package util.concurrent;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池帮助类, 可用于获取全局的线程池, 该类只提供创建和获取的方法, 创建后的线程池需要自行管理
 *
 */
public class ThreadPools {
    /**
     * Shared by every caller; all access goes through synchronized blocks on this map, since
     * HashMap itself has no locking.
     */
    public static final Map<String, ExecutorService> pools = new HashMap<>();

    /**
     * 释放 pool
     */
    public static void release(ExecutorService pool, String key) {
        unregister(pool, key);
    }

    /**
     * 注册线程池
     */
    public static void register(ExecutorService pool, String key) {
        // Null or empty keys are ignored, so such a pool is never registered and getPool cannot
        // find it.
        if (TextUtils.isEmpty(key)) return;
        synchronized (pools) {
            ExecutorService p = pools.get(key);
            if (p != pool && p != null) {
                // 多个线程池使用同一个 key, 可能导致 pool 提前被 release
                String.format("duplicated thread pool [%s], please fix!", key);
                new RuntimeException();
            }
            // A different pool already under this key is replaced, not shut down; it keeps running
            // but is no longer reachable by key.
            pools.put(key, pool);
        }
    }

    /**
     * 取消注册线程池
     */
    public static void unregister(ExecutorService pool, String key) {
        if (TextUtils.isEmpty(key)) return;
        synchronized (pools) {
            ExecutorService p = pools.get(key);
            // Identity check: if another pool has since taken the key, that entry stays.
            if (p == pool) {
                pools.remove(key);
            }
        }
    }

    /**
     * 获取某一个线程池
     */
    public static ExecutorService getPool(String key) {
        if (TextUtils.isEmpty(key)) return null;
        synchronized (pools) {
            return pools.get(key);
        }
    }

    public static ExecutorService getOrCreatePool(int coreThreadCount, int maxThreadCount, long idleThreadLiveSeconds,
                                                  @NonNull TimeUnit timeUnit, @NonNull final String key) {
        // Lookup and register run under one lock, so threads racing on a new key share one pool.
        synchronized (pools) {
        ExecutorService pool = ThreadPools.getPool(key);
        if (pool == null) {
            BlockingQueue<Runnable> queue;
            // ThreadPoolExecutor adds threads beyond core only when the queue refuses a task. With
            // the unbounded LinkedBlockingQueue, such a pool therefore stays at coreThreadCount
            // threads while extra tasks wait. With max Integer.MAX_VALUE, the SynchronousQueue
            // hands each task to a thread directly, creating threads on demand. Idle threads above
            // core end after the idle time.
            if (maxThreadCount < Integer.MAX_VALUE) {
                queue = new LinkedBlockingQueue<>();
            } else {
                queue = new SynchronousQueue<>();
            }
            pool = new ThreadPoolExecutor(coreThreadCount, maxThreadCount, idleThreadLiveSeconds, timeUnit,
                    queue, new NamedThreadFactory(key)) {
                @Override
                public void shutdown() {
                    super.shutdown();
                    // Unregistering after shutdown means the next getOrCreatePool for this key
                    // builds a new pool instead of returning one that rejects tasks.
                    ThreadPools.release(this, key);
                }

                @Override
                public List<Runnable> shutdownNow() {
                    List<Runnable> runnables = super.shutdownNow();
                    ThreadPools.release(this, key);
                    return runnables;
                }
            };
            ThreadPools.register(pool, key);
        }
        return pool;
        }
    }

    /**
     * 可以自定义名称的线程工厂类
     */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static and shared by all factories, so each factory built gets a distinct sequence
         * number.
         */
        public static final AtomicInteger poolCount = new AtomicInteger(1);
        public final AtomicInteger threadCount = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the choice to the platform. Daemon status and priority
            // would otherwise come from the creating thread, so every pool thread is reset to
            // non-daemon and normal priority.
            Thread t = new Thread(group, r, namePrefix + threadCount.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }

        /**
         * @param namePrefix thread namePrefix
         */
        public NamedThreadFactory(String namePrefix) {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread constructing the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            if (TextUtils.isEmpty(namePrefix)) {
                new RuntimeException();
            }
            // Example: the first factory created, with key "io", names threads io-1-thread-1,
            // io-1-thread-2 and so on. A second factory with key "net" names them net-2-thread-1
            // and so on.
            this.namePrefix = namePrefix + "-" + poolCount.getAndIncrement() + "-thread-";
        }
    }
}
