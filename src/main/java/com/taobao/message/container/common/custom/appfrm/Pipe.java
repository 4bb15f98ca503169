/*
 * Relays items from upstream Observables it is subscribed to into a PublishSubject read through
 * getObservable or getFlowable. Upstream subscriptions share one CompositeDisposable, so dispose
 * cancels them all. Errors are only logged and completion is ignored, so downstream never sees
 * either.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.MessageLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class Pipe<T> implements Observer<T>, Disposable {

    public PublishSubject<T> subject;

    public CompositeDisposable mDisposables;

    public Pipe(){
        subject = PublishSubject.create();
        mDisposables = new CompositeDisposable();
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        mDisposables.add(d);
    }

    @Override
    public void onNext(T t) {
        // Exceptions thrown synchronously by downstream subscribers are caught and logged instead
        // of reaching upstream.
        try {
            subject.onNext(t);
        }catch (Exception e){
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        MessageLog.e("Pipe", e, new Object[0]);
    }

    @Override
    public void onComplete() { }

    @Override
    public final void dispose() {
        mDisposables.dispose();
    }

    @Override
    public final boolean isDisposed() {
        return mDisposables.isDisposed();
    }

    public Flowable<T> getFlowable(){
        // BUFFER keeps unrequested items in an unbounded queue, so a slow consumer grows memory
        // instead of failing.
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Observable<T> getObservable(){
        return subject;
    }

}
