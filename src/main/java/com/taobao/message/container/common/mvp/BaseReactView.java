/*
 * View-side base that builds its Android view once in onCreate, renders each state it receives as
 * an Observer, forwards property changes to overridable hooks, and passes bubble events to an
 * attached event node. Subclasses supply createView and render. onCreate must run before states
 * arrive, because render is handed the stored view. onDestroy disposes the property-bridge
 * subscriptions and detaches the node, so dispatch then returns false.
 */
package com.taobao.message.container.common.mvp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventNode;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseReactView<STATE extends BaseState> implements Observer<STATE> {
    public static final String TAG = "BaseReactView";

    public View mView;
    public CompositeDisposable mDisposables = new CompositeDisposable();
    public IEventNode mEventNode;

    public void onCreate(@NonNull RuntimeContext runtimeContext, @Nullable ViewGroup parent) {
        // Each call replaces mView with a newly created view.
        this.mView = createView(runtimeContext, parent);
    }

    public void onDestroy() {
        // Disposes only the bridge subscriptions added by the two subscribe methods, not the state
        // subscription.
        mDisposables.clear();
        mEventNode = null;
    }

    public View getView() {
        return this.mView;
    }

    public IEventNode getEventNode() {
        return mEventNode;
    }

    // EventNode ==> EventDispatcher
    public void setEventNode(IEventNode eventNode) {
        this.mEventNode = eventNode;
    }

    public void subscribePropertyChangedEvent(Observable<MapChangedEvent<String, Object>> observable) {
        this.mDisposables.add(getPropertyBridge().apply(observable));
    }

    public void subscribeListPropertyChangedEvent(Observable<MapChangedEvent<String, ListChangedEvent>> observable) {
        this.mDisposables.add(getListPropertyBridge().apply(observable));
    }

    public boolean dispatch(BubbleEvent<?> event) {
        // Returns false when no node is attached; otherwise it returns the node's result.
        return this.mEventNode != null && this.mEventNode.dispatch(event);
    }

    @Override
    public void onNext(STATE state) {
        // Before onCreate runs, mView is still null here.
        render(this.mView, state);
    }

    /**
     * Errors are swallowed. By the Rx contract, no further states arrive after onError.
     */
    @Override
    public void onError(Throwable e) {
    }

    /**
     * The disposable is not kept, so onDestroy cannot cancel the state subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    public abstract View createView(@NonNull RuntimeContext runtimeContext, @Nullable ViewGroup parent);

    public abstract void render(View view, @NonNull STATE state);

    @NonNull
    public ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
        // subscribe() has no error consumer, so an error on this stream goes to RxJavaPlugins'
        // global handler.
        return new ObservableBridge<MapChangedEvent<String, Object>>() {
            @Override
            public Disposable apply(Observable<MapChangedEvent<String, Object>> event) {
                return event.doOnNext(new Consumer<MapChangedEvent<String, Object>>() {
                    @Override
                    public void accept(MapChangedEvent<String, Object> stringObjectMapChangedEvent) {
                        // The value is read from the event's map when the event is handled, so it
                        // shows that map's content at that moment.
                        onPropertyChanged(stringObjectMapChangedEvent.getKey(), stringObjectMapChangedEvent.getMap().get(stringObjectMapChangedEvent.getKey()));
                    }
                }).subscribe();
            }
        };
    }

    public void onPropertyChanged(String key, Object o) {
        // do nothing by default
    }

    @NonNull
    public ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
        return new ObservableBridge<MapChangedEvent<String, ListChangedEvent>>() {
            @Override
            public Disposable apply(Observable<MapChangedEvent<String, ListChangedEvent>> event) {
                return event.doOnNext(new Consumer<MapChangedEvent<String, ListChangedEvent>>() {
                    @Override
                    public void accept(MapChangedEvent<String, ListChangedEvent> stringObjectMapChangedEvent) {
                        onListPropertyChanged(stringObjectMapChangedEvent.getKey(), stringObjectMapChangedEvent.getMap().get(stringObjectMapChangedEvent.getKey()));
                    }
                }).subscribe();
            }
        };
    }

    public void onListPropertyChanged(String key, ListChangedEvent listChangedEvent) {
        // do nothing by default
    }

    /**
     * Adapts an upstream Observable into a live subscription whose Disposable the view keeps.
     */
    public interface ObservableBridge<Upstream> {Disposable apply(Observable<Upstream> event);}
}
