package com.taobao.message.container.common.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.layer.ILayerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

/**
 * What a component sees of its page: the container's OpenContext, plus the ComponentInfo it was
 * declared with, its own params (the container's when none are given) and, while loading, the
 * component itself.
 */
public class RuntimeContext implements OpenContext, Cloneable {

    public OpenContext mOpenContext;
    public ComponentInfo mComponentInfo;
    public Bundle mParam;
    public IComponentized mComponent;

    public RuntimeContext(OpenContext openContext) {
        this.mOpenContext = openContext;
    }

    public RuntimeContext(OpenContext openContext, ComponentInfo componentInfo) {
        this.mOpenContext = openContext;
        this.mComponentInfo = componentInfo;
    }

    public RuntimeContext(OpenContext openContext, Bundle param) {
        this.mOpenContext = openContext;
        this.mParam = param;
    }

    public ComponentInfo getComponentInfo() {
        return mComponentInfo;
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        this.mComponentInfo = componentInfo;
    }

    public IComponentized getComponent() {
        return mComponent;
    }

    public void setComponent(IComponentized component) {
        this.mComponent = component;
    }

    /**
     * The business data declared for this component, or null.
     */
    public String getBizData() {
        return mComponentInfo == null ? null : mComponentInfo.bizData;
    }

    public OpenContext getOpenContext() {
        return mOpenContext;
    }

    @Override
    public Activity getContext() {
        return mOpenContext == null ? null : mOpenContext.getContext();
    }

    @Override
    public Observable<PageLifecycle> getPageLifecycle() {
        return mOpenContext == null ? Observable.<PageLifecycle>empty() : mOpenContext.getPageLifecycle();
    }

    @Override
    public String getIdentifier() {
        return mOpenContext == null ? null : mOpenContext.getIdentifier();
    }

    @Override
    public Bundle getParam() {
        if (mParam != null) {
            return mParam;
        }
        if (mOpenContext != null && mOpenContext.getParam() != null) {
            return mOpenContext.getParam();
        }
        mParam = new Bundle();
        return mParam;
    }

    @Override
    public Observable<IComponentized> getComponent(String name, String type) {
        return mOpenContext.getComponent(name, type);
    }

    @Override
    public Observable<IComponentized> getComponent(String name) {
        return mOpenContext.getComponent(name);
    }

    @Override
    public IComponentized getComponentFromMemory(String name) {
        return mOpenContext.getComponentFromMemory(name);
    }

    @Override
    public IComponentized getComponentFromMemory(String uniqueId, String type) {
        return mOpenContext.getComponentFromMemory(uniqueId, type);
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo) {
        return mOpenContext.getComponent(componentInfo);
    }

    @Override
    public IComponentized pollComponentFromMemory(String uniqueId) {
        return mOpenContext.pollComponentFromMemory(uniqueId);
    }

    @Override
    public IComponentized pollComponentFromMemory(String uniqueId, String type) {
        return mOpenContext.pollComponentFromMemory(uniqueId, type);
    }

    @Override
    public void layout(ViewGroup layerName, View view, String uniqueId, String viewTag) {
        if (mOpenContext != null) {
            mOpenContext.layout(layerName, view, uniqueId, viewTag);
        }
    }

    @Override
    public ILayerManager getLayerManager() {
        return mOpenContext == null ? null : mOpenContext.getLayerManager();
    }

    @Override
    public <T> void registerObservable(String key, ObservableSource<T> observable) {
        mOpenContext.registerObservable(key, observable);
    }

    @Override
    public <T> void registerObserver(String key, DisposableObserver<T> observer) {
        mOpenContext.registerObserver(key, observer);
    }

    /**
     * A copy sharing the OpenContext and params, without the component info or component.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        RuntimeContext copy = (RuntimeContext) super.clone();
        copy.mComponentInfo = null;
        copy.mComponent = null;
        return copy;
    }
}
