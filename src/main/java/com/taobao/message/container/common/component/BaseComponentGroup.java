/*
 * Gives a component group the same view, presenter and model wiring as BaseComponent, and lets the
 * presenter take part in event bubbling. On mount the three getters are called and their results
 * stored even when null. The presenter is subscribed to the view directly, with no state filter
 * and no stored state. Events reach the presenter's handleEvent and intercept only when the group
 * base class does not claim them first.
 */
package com.taobao.message.container.common.component;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * AbsComponentGroup implement with V/P/M structure
 */
public abstract class BaseComponentGroup<PROPS, STATE extends BaseState, V extends BaseReactView<STATE>, P extends BaseReactPresenter<STATE>, M> extends AbsComponentGroup<PROPS>{
    public M mModelImpl;
    public P mPresenterImpl;
    public V mViewImpl;

    public View mUIView;
    @CallSuper
    @Override
    public void componentWillMount(PROPS props) {
        super.componentWillMount(props);
        // Unlike BaseComponent, each result overwrites the field, so a getter that returns null
        // clears an instance set earlier.
        this.mViewImpl = getViewImpl();
        this.mPresenterImpl = getPresenterImpl();
        this.mModelImpl = getModelImpl();
        if(mPresenterImpl != null) {
            mPresenterImpl.setDispatchParent(this);
            mPresenterImpl.setAsyncDispatchParent(this);
            if (mViewImpl != null) {
                mViewImpl.setEventNode(mPresenterImpl);
                mPresenterImpl.subscribe(mViewImpl);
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

    @Nullable
    @Override
    public View getUIView() {
        if(mUIView == null){
            // Only the base call is made here; its returned view is not kept, and mUIView comes
            // from the view implementation.
            super.getUIView();
            if(mViewImpl != null & mProps != null){
                mViewImpl.onCreate(getRuntimeContext(), getParent() == null ? null : (ViewGroup)getParent().getUIView());
                mUIView = mViewImpl.getView();
            }
        }
        return mUIView;
    }

    @CallSuper
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Returns true when either the base group or the presenter handles the event. The
        // presenter is asked only if the base returned false, and a null presenter counts as not
        // handling it.
        if(!super.handleEvent(event) && (mPresenterImpl == null || !mPresenterImpl.handleEvent(event))){
            return false;
        }else{
            return true;
        }
    }

    @CallSuper
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // Same order as handleEvent: the base group decides first, then the presenter.
        if(!super.intercept(event) && (mPresenterImpl == null || !mPresenterImpl.intercept(event))){
            return false;
        }else{
            return true;
        }
    }
}
