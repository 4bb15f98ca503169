/*
 * Counts in-flight RxJava subscriptions and tells a completion callback, on the main thread, when
 * the count falls back to zero. execute raises the counter before subscribing on the io scheduler,
 * and each terminal event (error or completion) lowers it through onTaskFinished. onTaskFinished
 * posts the callback to mainHandler and checks the count again there. setCompleteListener fires at
 * once when nothing is pending. The separate HandlerThread worker has to be started with
 * startWorker before shutdown is called, because shutdown dereferences workerHandler.
 */
package meldenix.capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import lnn.util.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import app.meldenix.callback.CallbackBinder;
import app.meldenix.callback.ValueCallback2;

/**
 * 用户管理自己的异步任务
 */
public class AsyncTaskRunner<T> implements CallbackBinder<T> {
    /**
     * 记录当前的任务个数
     */
    public final AtomicInteger      pendingCount     = new AtomicInteger(0);

    /**
     * 任务完成的监听
     */
    public volatile CompletionCallback completeListener;

    public HandlerThread        workerThread  = new HandlerThread("async");
    public Handler              workerHandler = null;

    /**
     * 主线程的handler
     */
    public Handler              mainHandler;

    public AsyncTaskRunner() {
        // Bound to the main looper so that completion callbacks always run on the UI thread,
        // whatever thread finished the last task.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void shutdown() {
        workerThread.quit();
        completeListener = null;
        workerHandler.removeCallbacksAndMessages(null);
    }

    public void startWorker() {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * 如果传入的Listener为非空，并且当前任务已经全部完成， 则立即通知完成
     */
    public void setCompleteListener(CompletionCallback completeListener) {
        // This locks on the same monitor as onTaskFinished, so swapping the listener and checking
        // the count cannot interleave with a task's decrement.
        synchronized (this) {
            this.completeListener = completeListener;
            if (this.completeListener != null && !hasPendingTasks()) {
                this.completeListener.complete();
            }
        }
    }

    @Override
    public Subscription bind(ValueCallback2<T> callback, Observable<T> funnel) {
        return execute(callback, funnel);
    }

    public Subscription execute(final ValueCallback2<T> valueCallback, Observable<T> observable) {
        // The count goes up before subscribing, so a source that completes at once cannot push the
        // counter to zero or below before the task is counted.
        pendingCount.addAndGet(1);
        LogUtil.i("async", "" + pendingCount.get());
        return observable.subscribeOn(Schedulers.io()).subscribe(new Subscriber<T>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("async", "task failed", e);
                onTaskFinished();
            }

            @Override
            public void onCompleted() {
                onTaskFinished();
            }

            @Override
            public void onNext(T t) {
                // No observeOn is applied, so valueCallback runs on whatever thread the observable
                // emits on, by default an io scheduler thread.
                valueCallback.callback(t);
            }
        });
    }

    /**
     * 任务完成的时候的逻辑
     */
    public final void onTaskFinished() {
        synchronized (this) {
            int afterCount = pendingCount.decrementAndGet();
            LogUtil.i("WriteFile", "afterCount" + afterCount);
            if (afterCount == 0 && completeListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated because the state can change between post and run.
                        // For example, the count drops from 1 to 0 and the runnable is posted,
                        // then execute raises it back to 1 before the runnable runs, so complete
                        // is skipped.
                        if(completeListener != null && pendingCount.get() == 0){
                            completeListener.complete();
                        }
                    }
                });
            }
        }
    }


    /**
     * 是否仍存在未完成的任务
     */
    public boolean hasPendingTasks() {
        synchronized (this) {
            return pendingCount.get() > 0;
        }
    }

    /**
     * 当所有的任务都已经完成的时候的回调
     */
    public interface CompletionCallback {
        void complete();
    }
}
