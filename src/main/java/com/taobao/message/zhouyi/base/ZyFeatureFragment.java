package com.taobao.message.zhouyi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.bind.BindBridge;

/**
 * A zhouyi page as a fragment: its layout is bound to its domain model's view model (the fragment
 * is told of the view model's events), then its data is loaded; the page's lifecycle is posted to
 * the view model and handed to the domain model.
 */
public abstract class ZyFeatureFragment extends Fragment {

    public View mRootView;

    public abstract int getLayoutResID();

    public abstract IDomainModel getDomainModel();

    public abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BindBridge.ensureInit();
        BindContext bindContext = new BindContext(this, getActivity());
        bindContext.parentView = container;
        mRootView = ZyServiceManager.getInstance().getBindService(getContext())
                .bind(bindContext, getLayoutResID(), getDomainModel().getViewModel(), false);
        post(LifecycleEvent.Action.ON_CREATE_VIEW);
        loadData();
        return mRootView;
    }

    private void post(LifecycleEvent.Action action) {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(action));
    }

    @Override
    public void onResume() {
        super.onResume();
        post(LifecycleEvent.Action.ON_RESUME);
        getDomainModel().onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        post(LifecycleEvent.Action.ON_PAUSE);
        getDomainModel().onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        post(LifecycleEvent.Action.ON_STOP);
        getDomainModel().onActivityStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        post(LifecycleEvent.Action.ON_DESOTRY);
        getDomainModel().onActivityDestory();
        getDomainModel().getViewModel().getEventBus().unregister(this);
    }
}
