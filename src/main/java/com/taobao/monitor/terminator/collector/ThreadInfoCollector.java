/*
 * Reports a string of thread details from ThreadHelper under its tag, but only when its Switcher
 * entry is set, since it passes false as the fallback. The work runs on the shared Global
 * executor.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 收集当前线程信息，默认关闭
 */
public class ThreadInfoCollector extends AbsCollectorChain {

    public static final String TAG = "ThreadInfoCollector";

    public ThreadInfoCollector() {
        super(TAG);
    }

    @Override
    public boolean condition() {
        return Switcher.value(TAG, false);
    }

    @Override
    public void onPrepare(Activity activity) {
        // Delegates to the base no-op, so this link does no preparation.
        super.onPrepare(activity);
    }

    @Override
    public Executor threadOn() {
        return Global.instance().executor();
    }

    @Override
    public Map<String, Object> onAction(final Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put(TAG, ThreadHelper.getThreads2String());
        return map;
    }
}
