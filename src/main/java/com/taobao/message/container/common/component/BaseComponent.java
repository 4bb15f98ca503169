/*
 * Wires a view, presenter and model together on mount and routes presenter state to the view
 * through a filtered pipe. componentWillMount makes the presenter the event target of the view and
 * a child dispatcher of this component. It then feeds the presenter's states through mStatePipe,
 * drops those that shouldComponentUpdate rejects, records the rest in mState and passes them to
 * the view. componentDidMount starts the presenter, and componentWillUnmount ends it and destroys
 * the view. getUIView builds the Android view lazily inside the parent's view, and getSnapshot
 * exposes the last accepted state as a map.
 */
package com.taobao.message.container.common.component;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Normal component Structure View/Presenter/Model/"props"/"state"
 */
public abstract class BaseComponent<PROPS , STATE extends BaseState, V extends BaseReactView<STATE>, P extends BaseReactPresenter<STATE>, M> extends AbsComponent<PROPS> {
    public STATE mState;
    public M mModelImpl;
    public P mPresenterImpl;
    public V mViewImpl;
    /**
     * Carries the states published by the presenter to the view, through the chain built in
     * componentWillMount.
     */
    public Pipe<STATE> mStatePipe = new Pipe<>();

    /**
     * Cached Android view, created at most once by getUIView.
     */
    public View mUIView;
    @CallSuper
    @Override
    public void componentWillMount(PROPS props) {
        super.componentWillMount(props);

        // The three implementations are fetched again here on every mount; a null result keeps the one already set.
        V viewImpl = getViewImpl();
        if (viewImpl != null) this.mViewImpl = viewImpl;
        P presenterImpl = getPresenterImpl();
        if (presenterImpl != null) this.mPresenterImpl = presenterImpl;
        M modelImpl = getModelImpl();
        if (modelImpl != null) this.mModelImpl = modelImpl;
        // All wiring needs a presenter; with no view, only the dispatch parents are set.
        if(mPresenterImpl != null) {
            mPresenterImpl.setDispatchParent(this);
            mPresenterImpl.setAsyncDispatchParent(this);
            if (mViewImpl != null) {
                mViewImpl.setEventNode(mPresenterImpl);
                mStatePipe.getObservable().filter(new Predicate<STATE>() {
                    @Override
                    public boolean test(STATE newState) throws Exception {
                        // mState holds the last state that passed this filter, so oldState is the
                        // previously accepted state, or null for the first one.
                        return shouldComponentUpdate(mState, newState);
                    }
                }).doOnNext(new Consumer<STATE>() {
                    @Override
                    public void accept(STATE state) throws Exception {
                        mState = state;
                    }
                }).subscribe(mViewImpl);
                mPresenterImpl.subscribe(mStatePipe);
                mViewImpl.subscribePropertyChangedEvent(mPresenterImpl.getPropertyChangedEvent());
                mViewImpl.subscribeListPropertyChangedEvent(mPresenterImpl.getListPropertyChangedEvent());
            }
        }
    }


    @CallSuper
    @Override
    public void componentDidMount() {
        super.componentDidMount();
        if(mPresenterImpl != null){
            mPresenterImpl.start();
        }
    }

    @Override
    public Map<String, Object> getSnapshot() {
        if(mState != null){
            // Serializing to JSON and parsing it back yields a new map built from the state's JSON
            // fields.
            return JSON.parseObject(JSON.toJSONString(mState)).getInnerMap();
        }
        return super.getSnapshot();
    }

    @CallSuper
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if(mPresenterImpl != null){
            mPresenterImpl.end();
        }
        if(mViewImpl != null){
            mViewImpl.onDestroy();
        }
    }

    @Nullable
    public abstract V getViewImpl();

    @Nullable
    public abstract P getPresenterImpl();

    @Nullable
    public abstract M getModelImpl();

    /**
     * By default every state reaches the view; an override can return false to skip a state, which
     * then also leaves mState unchanged.
     */
    public boolean shouldComponentUpdate(STATE oldState, STATE newState){
        return true;
    }

    @Nullable
    @Override
    public View getUIView() {
        // The view is created only once both props and a view implementation exist; until then
        // null is returned, and a later call tries again.
        if(mUIView == null && mViewImpl != null & mProps != null){
            mViewImpl.onCreate(getRuntimeContext(), getParent() == null ? null : (ViewGroup)getParent().getUIView());
            mUIView = mViewImpl.getView();
        }
        return mUIView;
    }
}
