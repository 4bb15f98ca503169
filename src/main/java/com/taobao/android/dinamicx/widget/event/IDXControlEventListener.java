package com.taobao.android.dinamicx.widget.event;

/**
 * Receives the control events posted in one engine.
 */
public interface IDXControlEventListener {

    void receivedControlEvent(DXControlEvent event);
}
