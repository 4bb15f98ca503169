package com.taobao.message.message_open_api.core.node;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.IObserver;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A call with a timeout (CallRequest.timeout, ms) that has given no answer (no onNext, onError or
 * onComplete) by then ends with ERR_CODE_TIME_OUT; what it sends after that is dropped. A call
 * without a timeout is left as it is.
 */
public class TimeoutNode implements Consumer<CallManager.CallPackage> {

    public static Scheduler sScheduler = Schedulers.computation();

    @Override
    public void accept(final CallManager.CallPackage cp) throws Exception {
        if (cp.request == null || cp.request.timeout <= 0) {
            return;
        }
        final IObserver observer = cp.observer;
        final AtomicBoolean answered = new AtomicBoolean(false);
        final AtomicBoolean timedOut = new AtomicBoolean(false);
        final Disposable timer = sScheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (!answered.get() && timedOut.compareAndSet(false, true)) {
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_TIME_OUT, cp.api + " time out"));
                }
            }
        }, cp.request.timeout, TimeUnit.MILLISECONDS);
        cp.observer = new IObserver() {
            @Override
            public void onNext(Object o) {
                if (!timedOut.get()) {
                    answered.set(true);
                    observer.onNext(o);
                }
            }

            @Override
            public void onError(CallException e) {
                if (timedOut.compareAndSet(false, true)) {
                    answered.set(true);
                    timer.dispose();
                    observer.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (timedOut.compareAndSet(false, true)) {
                    answered.set(true);
                    timer.dispose();
                    observer.onComplete();
                }
            }
        };
    }
}
