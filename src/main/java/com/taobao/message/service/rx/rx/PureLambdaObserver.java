package com.taobao.message.service.rx.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.observers.LambdaObserver;

/**
 * An observer over four callbacks (item, error, completion, subscription), as the data services'
 * observables are subscribed with: it passes each signal to its callback.
 */
public class PureLambdaObserver<T> implements Observer<T>, Disposable {

    private final LambdaObserver<T> observer;

    public PureLambdaObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                              Action onComplete, Consumer<? super Disposable> onSubscribe) {
        observer = new LambdaObserver<>(onNext, onError, onComplete, onSubscribe);
    }

    @Override
    public void onSubscribe(Disposable d) {
        observer.onSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        observer.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onComplete() {
        observer.onComplete();
    }

    @Override
    public void dispose() {
        observer.dispose();
    }

    @Override
    public boolean isDisposed() {
        return observer.isDisposed();
    }
}
