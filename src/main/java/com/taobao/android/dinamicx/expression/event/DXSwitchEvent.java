package com.taobao.android.dinamicx.expression.event;

/**
 * A switch widget turned on or off.
 */
public class DXSwitchEvent extends DXEvent {

    private boolean on;

    public DXSwitchEvent(long eventId) {
        super(eventId);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
