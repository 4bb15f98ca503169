/*
 * Provides one process-wide executor that runs search work asynchronously through doAsyncRun.
 */
package com.taobao.message.search;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class SearchScheduler {

    /**
     * The static block casts this to ThreadPoolExecutor and lets core threads time out, so an idle
     * pool can shrink to zero threads.
     */
    public static volatile ExecutorService searchPool = new SaturativeExecutor(6, 8, "SearchPool", 30);

    static {
        ((ThreadPoolExecutor) searchPool).allowCoreThreadTimeOut(true);
    }

    public static void doAsyncRun(BaseRunnable runnable) {
        searchPool.execute(runnable);
    }

}
