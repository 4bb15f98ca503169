package com.taobao.message.container.common.custom.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.layer.ILayerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

/**
 * Services a container gives its components: the host activity, page lifecycle, launch parameters,
 * looking up components, placing their views in layers, and a key-based registry of observables.
 */
public interface OpenContext {

    /**
     * 获取容器宿主activity
     *
     * @return 容器宿主activity
     */
    Activity getContext();

    /**
     * 获取pagelifecycle
     */
    Observable<PageLifecycle> getPageLifecycle();

    /**
     * 获取容器id
     *
     * @return 容器id
     */
    String getIdentifier();

    /**
     * 获取入参
     *
     * @return 入参
     */
    Bundle getParam();

    /**
     * 获取组件
     *
     * @param name name映射
     * @param type bizType映射
     * @return component的observable
     */
    Observable<IComponentized> getComponent(String name, String type);

    /**
     * 获取组件
     *
     * @param name name映射
     * @return component的observable
     */
    Observable<IComponentized> getComponent(String name);

    /**
     * 从缓存中获取组件
     *
     * @param name 缓存在容器组件池中的组件uniqueId
     */
    IComponentized getComponentFromMemory(String name);

    /**
     * 从缓存中获取组件
     *
     * @param uniqueId 缓存在容器组件池中的组件uniqueId
     * @param type     bizType映射
     */
    IComponentized getComponentFromMemory(String uniqueId, String type);

    /**
     * 获取组件
     */
    Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo);

    /**
     * 从缓存中获取组件，并删除缓存
     *
     * @param uniqueId 缓存在容器组件池中的组件uniqueId
     */
    IComponentized pollComponentFromMemory(String uniqueId);

    /**
     * 从缓存中获取组件，并删除缓存
     *
     * @param uniqueId 缓存在容器组件池中的组件uniqueId
     * @param type     bizType映射
     */
    IComponentized pollComponentFromMemory(String uniqueId, String type);

    /**
     * 将component view 放入指定layer
     */
    void layout(ViewGroup layerName, View view, String uniqueId, String viewTag);

    public ILayerManager getLayerManager();

    <T> void registerObservable(String key,ObservableSource<T> observable);

    <T> void registerObserver(String key,DisposableObserver<T> observer);
}
