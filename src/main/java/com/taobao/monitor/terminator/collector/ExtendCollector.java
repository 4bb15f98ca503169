/*
 * Plugs an externally registered ApmCollector into the chain for a single collection, delegating
 * prepare, action and executor choice to it.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import com.taobao.monitor.terminator.ApmCollector;
import com.taobao.monitor.terminator.CollectorHolder;

import java.util.Map;
import java.util.concurrent.Executor;

public class ExtendCollector extends AbsCollectorChain {

    public static final String TAG = "ExtendCollector";

    public ApmCollector collector;

    public ExtendCollector() {
        super(TAG);

    }

    @Override
    public void onPrepare(Activity activity) {
        collector = CollectorHolder.getExtendCollector();

        if(collector != null)
            collector.onPrepare(activity);

        // Clears the holder, so a later collection gets nothing unless a collector is registered
        // again.
        CollectorHolder.setExtendCollector(null);
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        return collector == null ? null : collector.onAction(activity);
    }

    @Override
    public Executor threadOn() {
        // With no collector, null keeps this link on the current thread.
        return collector == null ? null : collector.threadOn();
    }
}
