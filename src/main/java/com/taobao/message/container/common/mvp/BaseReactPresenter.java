/*
 * Base presenter that turns pushed states into a deduplicated, filtered stream for an observer,
 * and relays field and list property changes through pipes. setState feeds mSubject. subscribe
 * wires mSubject through the scheduler, a payload-and-equality check, a filter and the history
 * tracker into mStatePipe, then attaches the observer. It also connects mFieldMap and mListMap to
 * their pipes. These chains are composed with the lifecycle subject that end() emits into, while
 * list-property subscriptions are held in mDisposables.
 */
package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.RxLifecycle;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.appfrm.SafetyObservableArrayMap;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.EventProcessor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public abstract class BaseReactPresenter<STATE extends BaseState> extends EventProcessor
        implements BasePresenter, ObservableSource<STATE> {
    public static final String TAG = "BaseReactPresenter";
    public static final int MIN_STATE_INTERVAL = 0;

    /**
     * observeOn reads this field when a chain is built, so setScheduler must run before subscribe
     * or setListProperty to take effect there.
     */
    public Scheduler mScheduler = MainThreadScheduler.create();
    public CompositeDisposable mDisposables = new CompositeDisposable();

    public PublishSubject<PageLifecycle> mLifecycler;
    public PublishSubject<STATE> mSubject;

    /**
     * By default the last five ImmutableState instances that pass the filter are kept.
     */
    public StateBackTracker<STATE> mStateTracker = new StateBackTracker<>(5);
    public IStateComputer<STATE> mStateComputer;
    public IPayloadComputer<STATE> mPayloadComputer;

    public Pipe<STATE> mStatePipe;
    public Pipe<MapChangedEvent<String, Object>> mFieldPipe;
    public Pipe<MapChangedEvent<String, ListChangedEvent>> mListPipe;

    public SafetyObservableArrayMap<String, Object> mFieldMap;
    public SafetyObservableArrayMap<String, ListChangedEvent> mListMap;

    public BaseReactPresenter() {
        mLifecycler = PublishSubject.create();
        mStatePipe = new Pipe<>();
        mFieldMap = new SafetyObservableArrayMap<>();
        mListMap = new SafetyObservableArrayMap<>();
        mFieldPipe = new Pipe<>();
        mListPipe = new Pipe<>();
        mSubject = PublishSubject.create();
    }

    @Override
    public void end() {
        // The destroy event is emitted first so the chains built in subscribe see it; clearing
        // then disposes the list-property subscriptions.
        mLifecycler.onNext(PageLifecycle.PAGE_DESTORY);
        mDisposables.clear();
    }

    public void setState(STATE state) {
        // A PublishSubject rejects null, and it only delivers to observers already attached, so
        // states set before subscribe() are lost.
        if (state != null) {
            mSubject.onNext(state);
        }
    }

    public void setStateComputer(IStateComputer<STATE> stateComputer) {
        mStateComputer = stateComputer;
    }

    public void setPayloadComputer(IPayloadComputer<STATE> mPayloadComputer) {
        this.mPayloadComputer = mPayloadComputer;
    }

    public void setStateBackTracker(StateBackTracker<STATE> backTracker) {
        mStateTracker = backTracker;
    }

    public StateBackTracker<STATE> getStateBackTracker() {
        return mStateTracker;
    }

    /**
     * Shares the presenter's monitor with setListProperty. subscribe() turns mFieldMap into the
     * stream that feeds mFieldPipe.
     */
    public synchronized void setProperty(String key, Object o) {
        mFieldMap.put(key, o);
    }

    public synchronized void setListProperty(String key, ObservableExArrayList<?> list) {
        // An empty key or a null list is ignored without any log.
        if (TextUtils.isEmpty(key) || list == null) {
            return;
        }

        // startWith sits after observeOn, so the initial LIST_EVENT_FIRST event runs on the
        // calling thread and places the key in mListMap at once; later list changes arrive on
        // mScheduler.
        mDisposables.add(RxObservable.transform2(list)
                .observeOn(mScheduler)
                .startWith(new ListChangedEvent(list, BaseState.LIST_EVENT_FIRST, 0, list.size(), -1))
                .subscribe(listChangedEvent -> {
                    this.mListMap.put(key, (ListChangedEvent) listChangedEvent);
                }));
    }

    public Observable<MapChangedEvent<String, Object>> getPropertyChangedEvent() {
        return this.mFieldPipe.getObservable();
    }

    public Observable<MapChangedEvent<String, ListChangedEvent>> getListPropertyChangedEvent() {
        return this.mListPipe.getObservable();
    }

    /**
     * 可以指定Presenter的执行线程
     */
    public void setScheduler(Scheduler scheduler) {
        // A null scheduler keeps the current one.
        if (scheduler != null) {
            this.mScheduler = scheduler;
        }
    }

    @Override
    public void subscribe(Observer<? super STATE> observer) {
        RxObservable.transform(this.mFieldMap)
                .compose(RxLifecycle.bindUntilDestroy(this.mLifecycler))
                .subscribe(this.mFieldPipe);

        RxObservable.transform(this.mListMap)
                .compose(RxLifecycle.bindUntilDestroy(this.mLifecycler))
                .subscribe(this.mListPipe);

        // Each subscribe call builds new chains, so a second observer also links the maps to the
        // pipes a second time.
        this.mSubject.observeOn(this.mScheduler)
                .compose(RxLifecycle.bindUntilDestroy(this.mLifecycler))
                .distinctUntilChanged(new BiPredicate<STATE, STATE>() {
                    @Override
                    public boolean test(STATE state, STATE state2) {

                        if (mPayloadComputer != null) {
                            Bundle bundle = mPayloadComputer.getChangePayload(state, state2);
                            if (bundle != null) {
                                state2.payload = bundle;
                            }
                        }
                        return mStateComputer != null && mStateComputer.equals(state, state2);
                    }
                })
                .filter(new Predicate<STATE>() {
                    @Override
                    public boolean test(STATE state) {
                        // A state is dropped only when a state computer exists and its filter
                        // returns true.
                        return mStateComputer == null || !mStateComputer.filter(state);
                    }
                })
                .doOnNext(new Consumer<STATE>() {
                    @Override
                    public void accept(STATE state) {
                        // Only ImmutableState instances are recorded, pushed to the front of the
                        // history as the newest.
                        if (mStateTracker != null && state instanceof ImmutableState) {
                            mStateTracker.popState(state);
                        }
                    }
                })
                .subscribe(this.mStatePipe);

        // 消费state
        this.mStatePipe.getObservable().subscribe(observer);
    }
}
