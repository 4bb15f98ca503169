package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

import java.util.concurrent.ExecutorService;

/**
 * The preloading's own background pool: the manager's tasks and the processors' waits run on it,
 * apart from the kit's shared pool.
 */
public class MessagePreLoadScheduler {

    private static volatile ExecutorService sExecutor;

    public static ExecutorService getExecutorService() {
        if (sExecutor == null) {
            synchronized (MessagePreLoadScheduler.class) {
                if (sExecutor == null) {
                    SaturativeExecutor executor = new SaturativeExecutor(2, 8, "MsgPreLoad");
                    executor.allowCoreThreadTimeOut(true);
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }

    public static void doAsyncRun(BaseRunnable runnable) {
        getExecutorService().execute(runnable);
    }
}
