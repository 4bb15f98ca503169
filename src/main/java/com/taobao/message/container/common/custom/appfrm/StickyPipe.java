/*
 * Acts as an Observer that feeds every received item into a ReplaySubject. Subscribers arriving
 * later through getObservable or getFlowable first get the retained earlier items and then live
 * ones. Upstream subscriptions collect in mDisposables, and dispose cancels them all.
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
import io.reactivex.subjects.ReplaySubject;

/**
 * A pipe that replays received events to later subscribers
 */
public class StickyPipe<T> implements Observer<T>, Disposable {

    public CompositeDisposable mDisposables = new CompositeDisposable();

    public ReplaySubject<T> subject;

    public StickyPipe() {
        // Unbounded: every item received is kept for replay.
        subject = ReplaySubject.create();
    }

    public StickyPipe(int bufferSize) {
        // Only the most recent bufferSize items are kept for replay.
        subject = ReplaySubject.createWithSize(bufferSize);
    }

    @Override
    public final void dispose() {
        mDisposables.dispose();
    }


    public Flowable<T> getFlowable(){
        // BUFFER queues items without limit for slow Flowable consumers.
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Observable<T> getObservable(){
        return subject;
    }

    @Override
    public final boolean isDisposed() {
        return mDisposables.isDisposed();
    }

    /**
     * Completion is ignored, so the subject stays open and can keep taking items from other
     * sources.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged and never reach the subject, so its subscribers are not
        // terminated by them.
        MessageLog.e("Pipe",e);
    }

    @Override
    public void onNext(T events) {
        try {
            subject.onNext(events);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public final void onSubscribe(@NonNull Disposable disposable) {
        mDisposables.add(disposable);
    }


}
