/*
 * Turns events seen by intercept into trace points and pushes them as TracePackages into a pipe.
 * The pipe's stream is built once in the constructor: it runs on the computation scheduler,
 * records each package's point as mLastPoint, then filters with IntervalFeature and reshapes with
 * DelayFeature. Depending on configuration, it also writes locally and applies a caller-supplied
 * transformer. intercept never consumes an event for tracing purposes and always returns the
 * parent class's interception result. mTraceId and mCurrentPvId persist across events, so a value
 * seen once applies to later points until another event carries a new one.
 */
package com.taobao.message.container.common.event.processor;

import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventConstants;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.processor.monitor.MonitorConfigHelper;
import com.taobao.message.container.common.event.processor.monitor.MonitorExtHelper;
import com.taobao.message.container.common.event.processor.monitor.TracePackage;
import com.taobao.message.container.common.event.processor.monitor.TracePoint;
import com.taobao.message.container.common.event.processor.monitor.feature.DelayFeature;
import com.taobao.message.container.common.event.processor.monitor.feature.IntervalFeature;
import com.taobao.message.container.common.event.processor.monitor.feature.LocalWriteFeature;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:Turns intercepted events into trace points and pushes them through a pipe;
 * behaviour is driven by MonitorConfigHelper.MonitorConfig
 *
 */
public class MonitorProcessor extends EventProcessor{

    public Pipe<TracePackage> mPipe = new Pipe<>();
    public String mTraceTag;
    public String mTraceId;
    public String mCurrentPvId;
    public TracePoint mLastPoint;
    /**
     * Looked up by trace tag and may be null, in which case every non-frame event is traced
     * without per-point settings.
     */
    public MonitorConfigHelper.MonitorConfig mConfig;
    public OpenContext mOpenContext;
    public MonitorProcessor(OpenContext context,String traceTag){
        this(context,traceTag,null);
    }

    public MonitorProcessor(OpenContext context,String traceTag, ObservableTransformer<TracePackage, TracePackage> subscriber){
        mTraceTag = traceTag;
        mOpenContext = context;
        mConfig = MonitorConfigHelper.getMonitorConfig(traceTag);
        // mLastPoint is set before the interval filter, so a package dropped by IntervalFeature
        // still becomes the last point.
        Observable<TracePackage> observable = mPipe.getObservable().subscribeOn(Schedulers.computation())
                .doOnNext(new Consumer<TracePackage>() {
                    @Override
                    public void accept(TracePackage tracePackage) throws Exception {
                        mLastPoint = tracePackage.getPoint();
                    }
                })
                .filter(new IntervalFeature())
                .flatMap(new DelayFeature());
        if (mConfig != null && !TextUtils.isEmpty(mConfig.writeType)) {
            observable = observable.doOnNext(new LocalWriteFeature(mConfig.writeType, mConfig.writeValue));
        }
        if (subscriber != null) {
            observable = observable.compose(subscriber);
        }
        // Subscribing here starts the stream. The empty onNext works because all effects happen in
        // the operators above, and errors are only logged.
        observable.subscribe(
                        new Consumer<TracePackage>() {
                            @Override
                            public void accept(TracePackage tracePointFuture) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MessageLog.e("MonitorProcessor", throwable.toString());
                            }
                        });

    }
    @Override
    public boolean intercept(final BubbleEvent<?> inputEvent) {
        // All later marking and the final super.intercept use this copy, so interceptors and
        // extension nodes see the monitor marks added here.
        BubbleEvent<?> event = MDCUtil.simpleCopyBubbleEvent(inputEvent);
        // Frame events are never traced.
        if (EventConstants.isFrameEvent(event)) {
            return super.intercept(event);
        }
        // In whitelist mode, only names listed in points are traced. When points is null, no name
        // is listed, so nothing is traced.
        if(mConfig != null && mConfig.whitelist && (mConfig.points == null || !mConfig.points.keySet().contains(event.name))) {
            return super.intercept(event);
        }

        Map<String, String> mergedExt = null;
        // Each flag set in the point's config marks the event through MonitorExtHelper. An
        // interval or delay of zero leaves the event's value untouched.
        if (mConfig != null && mConfig.points != null && mConfig.points.containsKey(event.name)) {
            MonitorConfigHelper.TracePointConfig pointConfig = mConfig.points.get(event.name);
            if (pointConfig != null) {
                if (pointConfig.start) {
                    MonitorExtHelper.asStart(event);
                }
                if (pointConfig.end) {
                    MonitorExtHelper.asEnd(event);
                }
                if (pointConfig.pvStart) {
                    MonitorExtHelper.asPvStart(event);
                }
                if (pointConfig.pvEnd) {
                    MonitorExtHelper.asPvEnd(event);
                }
                if (pointConfig.ignore) {
                    MonitorExtHelper.asIgnore(event);
                }
                if(pointConfig.interval != 0) {
                    MonitorExtHelper.setInterval(event, pointConfig.interval);
                }
                if(pointConfig.delay != 0) {
                    MonitorExtHelper.setDelay(event, pointConfig.delay);
                }
                if (pointConfig.ext != null)  {
                    // The point's ext map is attached to the trace point as is; nothing is
                    // combined here.
                    mergedExt = pointConfig.ext;
                }
                if(!CollectionUtil.isEmpty(pointConfig.env)) {
                    MonitorExtHelper.withEnvParams(event,pointConfig.env);
                }

                if(!CollectionUtil.isEmpty(pointConfig.ss)) {
                    MonitorExtHelper.withSnapshots(event,pointConfig.ss);
                }
            }
        }
        // event2Point may return null, in which case nothing is published and only interception
        // runs.
        TracePoint point = MonitorExtHelper.event2Point(event,mOpenContext);
        if (point != null) {
            // Values in ext are cast to String, so a non-String traceId or pvId throws
            // ClassCastException.
            if(event.ext.containsKey("traceId")) {
                mTraceId = (String) event.ext.get("traceId");
            }
            if(event.ext.containsKey("pvId")) {
                mCurrentPvId = (String) event.ext.get("pvId");
            }
            if(!TextUtils.isEmpty(mTraceId)) {
                point.setId(mTraceId);
            }
            if(!TextUtils.isEmpty(mTraceTag)) {
                point.setTag(mTraceTag);
            }

            if(!TextUtils.isEmpty(mCurrentPvId)) {
                point.setPvId(mCurrentPvId);
            }
            if(mLastPoint != null) {
                // mLastPoint is written on the computation thread, so this links to whatever point
                // the stream last recorded.
                point.setLn(mLastPoint.getN());
            }
            if (mergedExt != null) {
                point.setExt(mergedExt);
            }
            Map<String, Object> param = new HashMap<>();
            // Either value is null when the point config did not set it.
            param.put("interval", event.ext.get("interval"));
            param.put("delay", event.ext.get("delay"));
            param.put("traceTag", mTraceTag);
            param.put("traceId", mTraceId);

            mPipe.onNext(TracePackage.obtain(point, param));
        }

        return super.intercept(event);
    }
}
