// Stand-in for com.taobao.phenix.lifecycle.PhenixLifeCycleManager (Phenix image library): the
// registered image request listeners; each on* call is passed to all of them.
package com.taobao.phenix.lifecycle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhenixLifeCycleManager implements IPhenixLifeCycle {
    private static final PhenixLifeCycleManager INSTANCE = new PhenixLifeCycleManager();

    private final List<IPhenixLifeCycle> lifeCycles = new CopyOnWriteArrayList<IPhenixLifeCycle>();

    public static PhenixLifeCycleManager instance() {
        return INSTANCE;
    }

    public void addLifeCycle(IPhenixLifeCycle lifeCycle) {
        if (lifeCycle != null && !lifeCycles.contains(lifeCycle)) {
            lifeCycles.add(lifeCycle);
        }
    }

    public void removeLifeCycle(IPhenixLifeCycle lifeCycle) {
        lifeCycles.remove(lifeCycle);
    }

    @Override
    public void onRequest(String id, String url, Map<String, Object> extra) {
        for (IPhenixLifeCycle l : lifeCycles) {
            l.onRequest(id, url, extra);
        }
    }

    @Override
    public void onFinished(String id, String url, Map<String, Object> extra) {
        for (IPhenixLifeCycle l : lifeCycles) {
            l.onFinished(id, url, extra);
        }
    }

    @Override
    public void onCancel(String id, String url, Map<String, Object> extra) {
        for (IPhenixLifeCycle l : lifeCycles) {
            l.onCancel(id, url, extra);
        }
    }

    @Override
    public void onError(String id, String url, Map<String, Object> extra) {
        for (IPhenixLifeCycle l : lifeCycles) {
            l.onError(id, url, extra);
        }
    }
}
