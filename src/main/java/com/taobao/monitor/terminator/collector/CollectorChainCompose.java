/*
 * Builds a fixed six-link chain (snapshot, network, thread, async task, fragment, extend) and runs
 * both passes over it.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

public class CollectorChainCompose {
    public final CollectorChain chain = new SnapshotCollector();

    public CollectorChainCompose() {
        chain.next(new NetworkInfoCollector()).next(new ThreadInfoCollector()).next(new AsyncTaskCollector()).next(new FragmentInfoCollector()).next(new ExtendCollector());
    }

    public void doAction(Activity activity, Call call) {
        // Preparation runs synchronously here, so view state is captured before any link moves to
        // an executor.
        chain.prepareCollect(activity);
        chain.collect(activity, call);
    }


}
