package com.taobao.monitor.terminator.collector;

import android.app.Activity;

/**
 * One link of the collectors that fill a white-page report; each passes on to the next.
 */
public interface CollectorChain {

    CollectorChain next(CollectorChain next);

    void prepareCollect(Activity activity);

    void collect(Activity activity, Call call);
}
