package com.taobao.message.container.dynamic.container;

import android.os.Bundle;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * A CustomPresenter that adds no params and does nothing on each step, for subclasses that need
 * only some of them.
 */
public class CustomPresenterAdapter implements CustomPresenter {

    public DynamicContainer mContainer;

    @Override
    public void start(DynamicContainer container) {
        this.mContainer = container;
    }

    @Override
    public ObservableSource<Bundle> beforeParse() {
        return Observable.just(new Bundle());
    }

    @Override
    public void afterParse() {
    }

    @Override
    public void beforeRender(PageConfigProtocol config) {
    }

    @Override
    public void afterRender() {
    }

    @Override
    public void onRootComponentLoaded(String name, IComponentized component) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
