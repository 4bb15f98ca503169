package com.taobao.message.container.dynamic.module;

import androidx.annotation.Nullable;

import com.taobao.message.container.common.module.IModularized;

import io.reactivex.Observable;

/**
 * Makes and keeps the modules of one container, by name and by class.
 */
public interface IModuleFactory {

    Observable<IModularized> getModule(String name);

    @Nullable
    <T extends IModularized> T getModuleFromLocal(Class<T> t);

    @Nullable
    IModularized getModuleFromMemory(String name);

    int injectModule(IModularized component);
}
