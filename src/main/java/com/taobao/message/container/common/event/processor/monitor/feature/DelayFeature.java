package com.taobao.message.container.common.event.processor.monitor.feature;

import com.taobao.message.container.common.event.processor.monitor.MonitorExtHelper;
import com.taobao.message.container.common.event.processor.monitor.TracePackage;
import com.taobao.message.kit.util.ValueUtil;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Holds a trace package back by the delay in its context, in milliseconds; without one it passes
 * at once.
 */
public class DelayFeature implements Function<TracePackage, ObservableSource<TracePackage>> {

    @Override
    public ObservableSource<TracePackage> apply(TracePackage tp) {
        long delay = tp.getContext() == null ? 0 : ValueUtil.getLong(tp.getContext(), MonitorExtHelper.DELAY);
        if (delay > 0) {
            return Observable.just(tp).delay(delay, TimeUnit.MILLISECONDS);
        }
        return Observable.just(tp);
    }
}
