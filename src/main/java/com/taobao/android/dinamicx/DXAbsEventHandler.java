package com.taobao.android.dinamicx;

/**
 * Base of the app's template event handlers: nothing to prepare when an event is bound.
 */
public abstract class DXAbsEventHandler implements IDXEventHandler {

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
    }
}
