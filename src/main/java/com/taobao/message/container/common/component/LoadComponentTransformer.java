package com.taobao.message.container.common.component;

import android.os.Bundle;

import com.taobao.message.container.common.custom.protocol.OpenContext;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Loads the component of each ComponentInfo through the OpenContext and hands it on in a
 * RuntimeContext that also carries the info and the params.
 */
public class LoadComponentTransformer implements ObservableTransformer<ComponentInfo, RuntimeContext> {

    public OpenContext mOpenContext;
    public Bundle mParams;

    public LoadComponentTransformer(OpenContext openContext) {
        this(openContext, null);
    }

    public LoadComponentTransformer(OpenContext openContext, Bundle params) {
        this.mOpenContext = openContext;
        this.mParams = params;
    }

    @Override
    public ObservableSource<RuntimeContext> apply(Observable<ComponentInfo> upstream) {
        return upstream.concatMap(info -> mOpenContext.getComponent(info).take(1).map(component -> {
            RuntimeContext context = mParams == null ? new RuntimeContext(mOpenContext, info) : new RuntimeContext(mOpenContext, mParams);
            context.setComponentInfo(info);
            context.setComponent(component);
            return context;
        }));
    }
}
