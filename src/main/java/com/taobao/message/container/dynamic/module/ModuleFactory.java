/*
 * Keeps loaded modules in memory and hands them out by name or by class. getModule answers from
 * mModuleByName when it can and otherwise loads asynchronously through mFactory, caching each
 * emitted module under its own getName(). injectModule validates a ready instance and then
 * registers it in both maps.
 */
package com.taobao.message.container.dynamic.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.message.container.common.module.IModularized;
import com.taobao.message.container.dynamic.BaseAsyncFactory;
import com.taobao.message.container.dynamic.IAsyncFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class ModuleFactory implements IModuleFactory {

    /**
     * This map is filled by injectModule and getModule; mModuleByClazz is filled by injectModule only.
     */
    public HashMap<String, IModularized> mModuleByName = new HashMap<>();
    /**
     * Keyed by the concrete runtime class, so getModuleFromLocal finds a module only when asked
     * with that exact class, not with an interface or superclass.
     */
    public HashMap<Class, IModularized> mModuleByClazz = new HashMap<>();

    public IAsyncFactory<IModularized> mFactory;


    public ModuleFactory(Activity activity) {
        mFactory = new BaseAsyncFactory<>(activity.getApplication());
    }

    /**
     * A null factory falls back to the same BaseAsyncFactory that the single-argument constructor
     * builds.
     */
    public ModuleFactory(Activity activity, IAsyncFactory<IModularized> factory) {
        if (factory != null) {
            this.mFactory = factory;
        } else {
            this.mFactory = new BaseAsyncFactory<>(activity.getApplication());
        }
    }

    @Override
    public Observable<IModularized> getModule(String name) {
        IModularized component = mModuleByName.get(name);
        if (component != null) {
            return Observable.just(component);
        }
        // Cached under the loaded module's getName(), which may differ from the requested name;
        // nothing is stored until the Observable is subscribed and emits.
        return mFactory.loadTargetAsync(name).doOnNext(new Consumer<IModularized>() {
            @Override
            public void accept(IModularized iModularized) throws Exception {
                mModuleByName.put(iModularized.getName(), iModularized);
            }
        });
    }

    @Override
    @Nullable
    public <T extends IModularized> T getModuleFromLocal(Class<T> t) {
        // Unchecked cast; each entry is stored under its own class, so when the lookup key equals
        // that class the cast matches.
        return (T) mModuleByClazz.get(t);
    }

    @Override
    @Nullable
    public IModularized getModuleFromMemory(String name) {
        return mModuleByName.get(name);
    }

    /**
     * 模块注入
     */
    @Override
    public int injectModule(IModularized component) {
        // The order of checks decides the code: null gives -101, an empty name -100, a negative
        // version -103, and success 1; a later module with the same name or class replaces the
        // earlier one.
        if (component == null) {
            return -101;
        }
        if (TextUtils.isEmpty(component.getName())) {
            return -100;
        }
        if (component.getVersion() < 0) {
            return -103;
        }
        mModuleByName.put(component.getName(), component);
        mModuleByClazz.put(component.getClass(), component);
        return 1;
    }

    static public Observable<IModularized> loadModuleAsync(Context context, String key, String path) {
        return BaseAsyncFactory.loadTargetAsync(context, key, path);
    }

}
