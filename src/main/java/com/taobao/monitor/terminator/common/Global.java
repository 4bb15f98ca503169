/*
 * Keeps process-wide shared state in one holder-created instance. It stores the context and a
 * single stage observer. It also creates, on first use, one executor whose threads are named
 * ApmGodEye and one Handler bound to a started HandlerThread named ApmHandler. The collectors call
 * executor() to move their work off the caller's thread.
 */
package com.taobao.monitor.terminator.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.taobao.android.tbexecutor.threadpool.TBExecutors;
import com.taobao.monitor.terminator.StageObserver;
import com.taobao.monitor.terminator.impl.Stage;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;

public class Global {

    public static Global instance() {
        return Holder.INSTANCE;
    }

    private Global() {

    }

    public Context context() {
        return context;
    }

    public Context context;
    public StageObserver observer;

    public Executor executor;
    public final Object executorLock = new Object();

    public Handler handler;
    public final Object handlerLock = new Object();

    public Global setContext(Context c) {
        context = c;
        return this;
    }

    public Executor executor() {
        if (executor == null) {
            // The null check is repeated inside the lock so that two racing first callers create
            // only one executor.
            synchronized (executorLock) {
                if (executor == null) {
                    executor = TBExecutors.newSingleThreadExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            return new Thread(r, "ApmGodEye");
                        }
                    });
                }
            }
        }
        return executor;
    }

    /**
     * Replaces the executor without taking executorLock; later executor() calls return the new
     * one.
     */
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public Handler handler() {
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("ApmHandler");
                    // The thread must be started before getLooper can hand back its looper.
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * With no observer registered, the stage is dropped.
     */
    public void notifyStageObserver(Stage stage) {
        if (observer != null)
            observer.call(stage);
    }

    public void registerStageObserver(StageObserver obs) {
        // Only one observer is kept, and registering replaces the previous one.
        observer = obs;
    }

    public static class Holder {
        public static final Global INSTANCE = new Global();
    }
}
