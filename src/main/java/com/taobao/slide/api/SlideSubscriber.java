package com.taobao.slide.api;

import android.os.Handler;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

/**
 * Receives the pod results of the tags it subscribed to; the handler, when given, is where the
 * notification is meant to run.
 */
public abstract class SlideSubscriber {
    public final Handler handler;

    public SlideSubscriber() {
        this(null);
    }

    public SlideSubscriber(Handler handler) {
        this.handler = handler;
    }

    public abstract void onNotify(Map<String, ResultDO> results);
}
