package com.taobao.monitor.terminator.collector;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Adds the load of the shared AsyncTask pool to a report: running tasks, the pool's limit and the
 * tasks waiting in its queue.
 */
public class AsyncTaskCollector extends AbsCollectorChain {

    public static final String TAG = "AsyncTaskCollector";

    public AsyncTaskCollector() {
        super(TAG);
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        if (!(executor instanceof ThreadPoolExecutor)) {
            return null;
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        Map<String, Object> map = new HashMap<>();
        map.put("activeCount", pool.getActiveCount());
        map.put("maximumPoolSize", pool.getMaximumPoolSize());
        map.put("queueSize", pool.getQueue().size());
        return map;
    }
}
