package com.taobao.android.dinamicx.expression.event;

/**
 * An event raised by a template widget; its id selects the handlers bound to it.
 */
public class DXEvent {

    protected long eventId;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
