/*
 * Fans each lifecycle step out to two kinds of subscriber: Rx consumers subscribed to a
 * ReplaySubject, and plain listeners kept in a copy-on-write list. dispatch emits to the subject
 * first and then calls the listeners in registration order.
 */
package com.taobao.message.container.common.custom.lifecycle;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageLifecycleDispatcher {
    /**
     * The ReplaySubject replays every step already dispatched to each new subscriber, so a
     * consumer added late still receives, for example, PAGE_CREATE and then PAGE_START.
     */
    public ReplaySubject<PageLifecycle> mPublish = ReplaySubject.create();
    public CompositeDisposable mSubscriptions = new CompositeDisposable();
    public List<OnPageLifecycleEventListener> mListenerList = new CopyOnWriteArrayList<>();

    public void add(OnPageLifecycleEventListener listener) {
        mListenerList.add(listener);
    }

    public void remove(OnPageLifecycleEventListener listener) {
        mListenerList.remove(listener);
    }

    public Disposable add(Consumer<PageLifecycle> consumer) {
        Disposable disposable = mPublish.subscribe(consumer);
        mSubscriptions.add(disposable);
        return disposable;
    }

    public void remove(Disposable disposable) {
        mSubscriptions.remove(disposable);
    }

    public void removeAll() {
        mListenerList.clear();
        // Disposes the tracked subscriptions and drops the listeners but does not complete the
        // subject, so later dispatches and newly added consumers keep working.
        mSubscriptions.clear();
    }

    public void dispatch(PageLifecycle step){
        mPublish.onNext(step);
        for(OnPageLifecycleEventListener listener:mListenerList) {
            listener.onLifecycleEvent(step);
        }
    }

    public Observable<PageLifecycle> getObservable() {
        return mPublish;
    }
}
