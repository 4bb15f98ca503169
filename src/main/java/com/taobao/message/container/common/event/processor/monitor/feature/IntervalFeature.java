/*
 * Rate-limits trace packages per event name using timestamps kept in SharedPreferences, so the
 * limit still holds after a process restart. test reads the interval from the package's context.
 * Long.MAX_VALUE always rejects the package. A positive value rejects it when the last kept point
 * with the same name is at most that many milliseconds old. A zero, negative or absent interval
 * lets it pass.
 */
package com.taobao.message.container.common.event.processor.monitor.feature;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.message.container.common.event.processor.monitor.MonitorExtHelper;
import com.taobao.message.container.common.event.processor.monitor.TracePackage;
import com.taobao.message.container.common.event.processor.monitor.TracePoint;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.functions.Predicate;

/**
 * Drops an event when the same event was already recorded within the configured interval.
 * <p>
 * An interval of Long.MAX_VALUE drops the event always.
 * <p>
 */
public class IntervalFeature implements Predicate<TracePackage> {

    public final static String KEY_MSGCENTER_INTERVAL_EVENT_PRIX = "msgcenter_interval_event_s#";
    public SharedPreferences mSharedPreferences;

    @Override
    public boolean test(final TracePackage tp) throws Exception {
        TracePoint point = tp.getPoint();
        if (tp.getContext().containsKey(MonitorExtHelper.INTERVAL)) {
            long interval = ValueUtil.getLong(tp.getContext(), MonitorExtHelper.INTERVAL);
            if(interval == Long.MAX_VALUE){
                return false;
            }
            if (interval > 0) {
                // The preferences are opened lazily, on the first package with a positive
                // interval.
                if (mSharedPreferences == null) {
                    mSharedPreferences = Env.getApplication().getSharedPreferences("msgcenter_mdc", Context.MODE_PRIVATE);
                }
                long lastEventTime = mSharedPreferences.getLong(KEY_MSGCENTER_INTERVAL_EVENT_PRIX + point.getN(), 0);
                long nowTime = System.currentTimeMillis();
                // A stored 0 means the name was never kept. With interval 60000, a last time of
                // 1000 and a current time of 50000, the gap of 49000 is at most 60000, so the
                // package is rejected and the stored time stays unchanged.
                if (lastEventTime != 0) {
                    if (nowTime - lastEventTime <= interval) {
                        return false;
                    }
                }
                // Only kept packages update the stored time, so the window is measured from the
                // last accepted point; apply writes asynchronously.
                mSharedPreferences.edit().putLong(KEY_MSGCENTER_INTERVAL_EVENT_PRIX + point.getN(), nowTime).apply();
            }
        }
        return true;
    }
}
