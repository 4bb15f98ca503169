/*
 * Supplies the retryWhen handler for an RxJava 2 stream: each error is reported as a tracking hit
 * and either resubscribes after delayMillis or is passed on once the retry limit is reached.
 */
package app.cart.offersync;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import app.tracking2.PageTracker;

/**
 * 重试
 */

public class RetryWithDelay implements
        Function<io.reactivex.Observable<? extends Throwable>, io.reactivex.Observable<?>> {

    public final int maxRetries;
    public final int delayMillis;
    /**
     * Kept per instance and never reset, so one instance shared by several subscriptions shares a
     * single count.
     */
    public int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    @Override
    public io.reactivex.Observable<?> apply(io.reactivex.Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Function<Throwable, io.reactivex.Observable<?>>() {
            @Override
            public io.reactivex.Observable<?> apply(Throwable throwable) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("RetryWithDelayV2");
                hit.setControlName("addMtopFilterManagerExcep");
                hit.putProperty("excep", Log.getStackTraceString(throwable));
                hit.send2();

                // The pre-increment means maxRetries counts total attempts: with 3, the first two
                // errors retry and the third is emitted.
                return ++RetryWithDelay.this.retryCount < RetryWithDelay.this.maxRetries
                        ? io.reactivex.Observable.timer(RetryWithDelay.this.delayMillis,
                        TimeUnit.MILLISECONDS) : io.reactivex.Observable.error(throwable);
            }
        });
    }
}
