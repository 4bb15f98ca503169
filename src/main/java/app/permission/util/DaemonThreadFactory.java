/*
 * Builds ThreadFactory instances that give every created thread the same name and daemon flag.
 * Daemon threads do not keep the process's JVM running once all non-daemon threads have finished.
 */
package app.permission.util;

import java.util.concurrent.ThreadFactory;

/**
 * 守护线程工厂类
 */

public class DaemonThreadFactory {

    /**
     * 创建线程工厂
     *
     * @param name     线程名
     * @param isDaemon 是否守护线程
     * @return 线程工厂
     */
    public static ThreadFactory createThreadFactory(final String name, final boolean isDaemon) {
        return new ThreadFactory() {

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(isDaemon);
                return thread;
            }
        };
    }
}
