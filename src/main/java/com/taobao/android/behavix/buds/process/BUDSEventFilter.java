package com.taobao.android.behavix.buds.process;

import android.text.TextUtils;

import com.taobao.android.behavix.buds.event.IBUDSEvent;

/**
 * The pipeline's first step: an event without a scene or an action type cannot be stored (both
 * columns are NOT NULL) and stops here (null).
 */
public class BUDSEventFilter implements IBUDSEventProcessor {

    @Override
    public String getName() {
        return "BUDSEventFilter";
    }

    @Override
    public IBUDSEvent preProcessEvent(IBUDSEvent event) {
        return event;
    }

    @Override
    public boolean skipProcess(IBUDSEvent event) {
        return false;
    }

    @Override
    public IBUDSEvent processEvent(IBUDSEvent event) {
        if (event == null || TextUtils.isEmpty(event.getScene()) || TextUtils.isEmpty(event.getActionType())) {
            return null;
        }
        return event;
    }

    @Override
    public IBUDSEvent postProcessEvent(IBUDSEvent event) {
        return event;
    }
}
