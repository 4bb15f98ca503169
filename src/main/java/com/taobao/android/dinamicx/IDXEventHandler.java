package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A template event handler, registered with the engine under a long id; widgets dispatch their
 * events to it through the runtime context.
 */
public interface IDXEventHandler {

    void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);

    void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
