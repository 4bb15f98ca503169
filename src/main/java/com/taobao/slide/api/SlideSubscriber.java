package com.taobao.slide.api;

import android.os.Handler;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

/**
 * Told the results of the pods or tags it subscribed to; on its handler's thread when it has one.
 */
public abstract class SlideSubscriber {
    public final Handler handler;

    public SlideSubscriber() {
        this(null);
    }

    public SlideSubscriber(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract void onNotify(Map<String, ResultDO> resultDOs);
}
