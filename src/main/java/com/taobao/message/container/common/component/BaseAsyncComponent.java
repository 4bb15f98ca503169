/*
 * Loads the view, presenter and model through three Observables combined with zip, then mounts the
 * component once all three are present. setProps stores the props and starts the load. Each part
 * comes from its synchronous getter if that returns non-null, otherwise from its abstract async
 * getter. The synchronous getters here return null, so by default all three come from the async
 * getters, and the zip callback assigns the fields before componentWillMount runs.
 * componentWillUnmount disposes the load subscription.
 */
package com.taobao.message.container.common.component;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Base component whose view, presenter and model can be loaded asynchronously
 */
public abstract class BaseAsyncComponent<PROPS, STATE extends BaseState, V extends BaseReactView<STATE>, P extends BaseReactPresenter<STATE>, M> extends BaseComponent<PROPS, STATE, V, P, M> {
    /**
     * Subscription of the current load; each setProps call replaces it, and unmount disposes it.
     */
    public Disposable mDisposable;

    public void setProps(PROPS props) {
        this.mProps = props;
        // Disposing the earlier load first keeps an unfinished load from a previous setProps call
        // from also calling componentWillMount.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // Each branch starts from the key "default", which is handed to the async getter when no
        // synchronous instance exists.
        mDisposable = Observable.zip(Observable.just("default").flatMap((Function<String, ObservableSource<V>>) o -> {
            V viewImpl = BaseAsyncComponent.this.getViewImpl();
            if(viewImpl != null){
                return Observable.just(viewImpl);
            }
            if(TextUtils.isEmpty(o)) {
                return Observable.error(new Throwable("ViewAsyncKey is Null"));
            }
            return getViewImplAsync(o);
        }), Observable.just("default").flatMap((Function<String, ObservableSource<P>>) s -> {
            P presenterImpl = BaseAsyncComponent.this.getPresenterImpl();
            if(presenterImpl != null){
                return Observable.just(presenterImpl);
            }
            if(TextUtils.isEmpty(s)) {
                return Observable.error(new Throwable("PresenterAsyncKey is Null"));
            }
            return getPresenterImplAsync(s);
        }), Observable.just("default").flatMap((Function<String, ObservableSource<M>>) s -> {
            M modelImpl = BaseAsyncComponent.this.getModelImpl();
            if(modelImpl != null){
                return Observable.just(modelImpl);
            }
            if(TextUtils.isEmpty(s)) {
                return Observable.error(new Throwable("ModelAsyncKey is Null"));
            }
            return getModelImplAsync(s);
        }), (v, p, m) -> {
            mViewImpl = v;
            mPresenterImpl = p;
            mModelImpl = m;
            // the zipper must not return null
            return v;
        }).subscribe(o -> {
            // Runs only after all three parts have arrived; an error in any branch ends the chain
            // without mounting.
            componentWillMount(mProps);
        }, throwable -> {
        });

    }


    public abstract Observable<V> getViewImplAsync(String key);

    @Override
    @Nullable
    public V getViewImpl(){
        // Returning null makes BaseComponent.componentWillMount keep the instance that the zip
        // callback assigned instead of replacing it.
        return null;
    }

    public abstract Observable<P> getPresenterImplAsync(String key);

    @Override
    @Nullable
    public P getPresenterImpl(){
        return null;
    }

    public abstract Observable<M> getModelImplAsync(String key);

    @Override
    @Nullable
    public M getModelImpl(){
        return null;
    }

    @Override
    public void componentWillUnmount(){
        super.componentWillUnmount();
        mDisposable.dispose();
    }
}
