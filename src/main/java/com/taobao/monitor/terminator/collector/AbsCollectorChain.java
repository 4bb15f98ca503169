/*
 * Runs a singly linked chain of collectors in two passes. prepareCollect walks the whole chain on
 * the caller's thread, storing each link's condition() result in needAction and calling onPrepare
 * when it holds. collect walks it again: each link may move onto its own executor, reports its
 * onAction map through call.onCall under its type, and hands on to the next link. The tail calls
 * onCompleted. prepareCollect must run first, since needAction starts false and nothing is
 * reported without it.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import com.taobao.monitor.terminator.configure.Switcher;

import java.util.Map;
import java.util.concurrent.Executor;

public abstract class AbsCollectorChain implements CollectorChain {

    public final String type;
    public CollectorChain next = null;
    public boolean needAction = false;

    public AbsCollectorChain(final String type) {
        if (type == null)
            throw new IllegalArgumentException();

        this.type = type;
    }

    @Override
    public final CollectorChain next(final CollectorChain next) {
        if (next == null)
            throw new IllegalArgumentException();

        this.next = next;
        // Returns the argument rather than this, so a.next(b).next(c) appends links in order;
        // calling it again replaces the old successor and drops the rest of the chain.
        return next;
    }

    @Override
    public final void prepareCollect(final Activity activity) {
        // The assignment is deliberate: needAction carries the decision into the later collect
        // pass, so condition() is read once per prepare.
        if(needAction = condition()) {
            onPrepare(activity);
        }

        if (next != null)
            next.prepareCollect(activity);
    }

    @Override
    public final void collect(final Activity activity, final Call call) {
        if (activity == null || call == null)
            throw new IllegalArgumentException();

        // When an executor is given, the call to the next link also runs on that thread, so later
        // links without their own executor inherit it.
        final Executor executor = threadOn();
        if (executor == null) {
            doNext(activity, call);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doNext(activity, call);
                }
            });
        }
    }

    private void doNext(final Activity activity, final Call call) {
        if(needAction) {
            // onAction may return null, and that null is passed to onCall unchanged.
            Map<String, Object> action = onAction(activity);
            call.onCall(type, action);
        }

        // Each link forwards only after its own onCall, so onCompleted follows every report, even
        // across executor hops.
        if (next != null)
            next.collect(activity, call);
        else
            call.onCompleted();
    }

    public void onPrepare(Activity activity) {
        // 可选的
    }

    public Executor threadOn() {
        return null;
    }

    public abstract Map<String,Object> onAction(final Activity activity);



    public boolean condition() {
        // Enabled by the Switcher entry named after the type, with true passed as the fallback.
        return Switcher.value(type, true);
    }

}
