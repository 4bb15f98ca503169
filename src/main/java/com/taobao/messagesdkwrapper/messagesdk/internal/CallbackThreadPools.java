/*
 * Process-wide singleton that runs native task handles on named queues: postTask wraps a handle in
 * a Runnable that calls onRunTask on the manager set by init, and run hands it to that queue's
 * single-thread executor, created on first use. init must come before postTask, which otherwise
 * returns false and drops the task.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Keep
public class CallbackThreadPools {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile CallbackThreadPools mInstance;
    public MessageSDKBizMgr mSDKWrapper;
    /**
     * Guarded by synchronized(this) in run; executors are added per new queue name and never
     * removed or shut down.
     */
    public Map<String, ExecutorService> mTaskExecutor = new HashMap<>();

    public static CallbackThreadPools getInstance() {
        if (mInstance == null) {
            synchronized (CallbackThreadPools.class) {
                if (mInstance == null) {
                    mInstance = new CallbackThreadPools();
                }
            }
        }
        return mInstance;
    }

    // 按 queue 缓存单线程线程池，保证同一个 queue 的任务都在同一个线程上执行。
    private void run(final String taskQueue, Runnable task) {
        ExecutorService executorService = null;
        synchronized (this) {
            if (!mTaskExecutor.containsKey(taskQueue)) {
                executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "MessageSDKCallbackThread_"+taskQueue);
                    }
                });
                mTaskExecutor.put(taskQueue, executorService);
            } else {
                executorService = mTaskExecutor.get(taskQueue);
            }
        }

        if (executorService != null) {
            executorService.execute(task);
        }
    }

    public void init(MessageSDKBizMgr mgr) {
        mSDKWrapper = mgr;
    }

    // 在对应 queue 的线程池中执行任务。
    public boolean postTask(final String queueName, final long task) {
        if (mSDKWrapper == null) {
            return false;
        }
        run(queueName, new Runnable() {
            @Override
            public void run() {
                // mSDKWrapper is read when the task runs, not when it is posted.
                mSDKWrapper.onRunTask(task);
            }
        });
        return true;
    }
}
