/*
 * Collects trace points and logs them in batches through MessageLog, either every fixed number of
 * milliseconds or every fixed number of points. The constructor picks the batching source by type
 * and subscribes at once. accept then feeds points into the buffer or the pipe that this source
 * drains. The last trace tag seen on any package becomes the log tag for later batches.
 */
package com.taobao.message.container.common.event.processor.monitor.feature;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.event.processor.monitor.MonitorExtHelper;
import com.taobao.message.container.common.event.processor.monitor.TracePackage;
import com.taobao.message.container.common.event.processor.monitor.TracePoint;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalWriteFeature implements Consumer<TracePackage> {

    /**
     * SOURCE retention means the allowed values are checked only by lint and annotation tooling,
     * not at run time.
     */
    @StringDef({
            LocalWriteType.TIME,
            LocalWriteType.COUNT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalWriteType {
        String TIME = "time";
        String COUNT = "count";
    }

    public String mType;
    /**
     * Used only in COUNT mode; each point pushed here reaches the buffered observable.
     */
    public Pipe<TracePoint> mPipe = new Pipe<>();
    public List<TracePoint> mTempPoints = new ArrayList<>();
    private final Object mTempPointsLock = new Object();
    public String mTraceTag;

    public LocalWriteFeature(@LocalWriteType String type, int duration) {
        mType = type;
        // Subscribing in the constructor makes a TIME instance start ticking immediately; an empty
        // or unknown type yields an empty source that completes without logging anything.
        getSource(type, duration).subscribe(tracePoints -> {
                    MessageLog.i(TextUtils.isEmpty(mTraceTag) ? "LocalWriteFeature" : mTraceTag, Arrays.toString(tracePoints.toArray()));
                },
                throwable -> {
                    MessageLog.e("LocalWriteFeature", throwable.toString());
                });
    }

    private Observable<List<TracePoint>> getSource(@LocalWriteType String type, int duration) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                // Emits every duration milliseconds on RxJava's default computation scheduler,
                // including an empty list when nothing was added in between.
                case LocalWriteType.TIME: {
                    // emit a copy so clearing the buffer does not empty what is logged
                    return Observable.interval(duration, TimeUnit.MILLISECONDS).<List<TracePoint>>map(aLong -> drainTempPoints());
                }
                case LocalWriteType.COUNT: {
                    // buffer(count, skip) with equal values gives non-overlapping batches: with
                    // duration 3, five points produce one list of three while the other two wait
                    // for a third.
                    return mPipe.getObservable().buffer(duration, duration);
                }
            }
        }
        return Observable.empty();

    }

    /**
     * Copies and clears inside one locked block, so a point added concurrently lands either in
     * this batch or in the next one, never in neither.
     */
    private List<TracePoint> drainTempPoints() {
        synchronized (mTempPointsLock) {
            List<TracePoint> copy = new ArrayList<>(mTempPoints);
            mTempPoints.clear();
            return copy;
        }
    }

    @Override
    public void accept(TracePackage tracePackage) throws Exception {
        // Once set, the tag stays in effect for later packages that carry no TRACE_TAG.
        if (tracePackage.getContext().containsKey(MonitorExtHelper.TRACE_TAG)) {
            mTraceTag = ValueUtil.getString(tracePackage.getContext(), MonitorExtHelper.TRACE_TAG);
        }
        // With any type other than the two constants, the point is dropped.
        switch (mType) {
            case LocalWriteType.TIME: {
                // mTempPoints is filled here and copied and cleared on the interval thread, both
                // under mTempPointsLock.
                synchronized (mTempPointsLock) {
                    mTempPoints.add(tracePackage.getPoint());
                }
                break;
            }
            case LocalWriteType.COUNT: {
                mPipe.onNext(tracePackage.getPoint());
                break;
            }
        }

    }

}
