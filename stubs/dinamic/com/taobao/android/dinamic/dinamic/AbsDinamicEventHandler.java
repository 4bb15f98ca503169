package com.taobao.android.dinamic.dinamic;

import android.view.View;

/**
 * Stand-in for Dinamic's handler base (com.taobao.android.dinamic): the full call passes the
 * view and the arguments on to the two-argument call, which does nothing by itself.
 */
public abstract class AbsDinamicEventHandler implements DinamicEventHandler {

    @Override
    public void handleEvent(View view, Object params) {
    }

    @Override
    public void handleEvent(View view, String eventName, Object params, Object event, Object extraInfo) {
        handleEvent(view, params);
    }
}
