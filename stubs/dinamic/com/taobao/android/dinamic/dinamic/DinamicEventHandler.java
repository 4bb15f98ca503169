package com.taobao.android.dinamic.dinamic;

import android.view.View;

/**
 * Stand-in for Dinamic's template event handler (com.taobao.android.dinamic): called with the
 * view that raised the event and the event's evaluated arguments.
 */
public interface DinamicEventHandler {

    void handleEvent(View view, Object params);

    void handleEvent(View view, String eventName, Object params, Object event, Object extraInfo);
}
