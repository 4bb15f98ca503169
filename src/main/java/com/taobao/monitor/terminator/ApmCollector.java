package com.taobao.monitor.terminator;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Extra information a page adds to its white-page report: prepared on the main thread, then
 * collected on the executor it names (or in place when it names none).
 */
public interface ApmCollector {

    void onPrepare(Activity activity);

    Map<String, Object> onAction(Activity activity);

    Executor threadOn();
}
