package com.taobao.message.container.dynamic;

import android.content.Context;

import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * A factory to load classes asynchronously, first from {@link ClassPool} and then from serviceHub.
 */
public final class BaseAsyncFactory<T> implements IAsyncFactory<T> {

    /**
     * Context and strategy are held for the instance methods, which forward both to the static
     * loaders.
     */
    public Context mContext;

    public String mStrategy;

    public BaseAsyncFactory(Context context) {
        mContext = context;
        // Without a strategy argument this factory uses "servicehub".
        mStrategy = "servicehub";
    }

    public BaseAsyncFactory(Context context, String strategy) {
        mContext = context;
        mStrategy = strategy;
    }

    @Override
    public Observable<Class<? extends T>> loadClassAsync(String name) {
        return loadClassAsync(mContext, name, mStrategy);
    }

    @Override
    public Observable<T> loadTargetAsync(String name) {
        return loadTargetAsync(mContext, name, mStrategy);
    }

    /**
     * Looks the class up in {@link ClassPool}; if it is not there,
     * loads it through serviceHub on the computation scheduler.
     */
    public static <T> Observable<Class<? extends T>> loadClassAsync(Context context, String name, String strategy) {
        // A hit in the pool returns at once on the caller's thread without touching serviceHub.
        Class mapClass = ClassPool.instance().get(name);
        if (mapClass != null) {
            // The load path is reported before returning, as "common" for a pool hit and "service"
            // for a serviceHub load.
            MDCMonitor.monitorLoadType(name, "common");
            return Observable.just(mapClass);
        }
        MDCMonitor.monitorLoadType(name, "service");
        // The serviceHub lookup is deferred until subscription and then runs on the computation
        // scheduler.
        return Observable.just(name)
                .subscribeOn(Schedulers.computation())
                .compose(new ServiceHubTransformer<>(context));
    }

    /**
     * This is a combination of {@link BaseAsyncFactory#loadClassAsync}
     * and {@link Class#newInstance}, so you must ensure that target
     * class has public constructor.
     */
    public static <T> Observable<T> loadTargetAsync(Context context, String name, String strategy) {
        // Any exception from newInstance, such as a missing no-arg constructor, reaches the
        // subscriber as an error instead of being thrown here.
        return BaseAsyncFactory.<T>loadClassAsync(context, name, strategy).map(c -> c.newInstance());
    }
}
