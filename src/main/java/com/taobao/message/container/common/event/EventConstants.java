package com.taobao.message.container.common.event;

/**
 * Names shared by the container's events.
 */
public final class EventConstants {

    /**
     * Prefix of the events that the container itself sends about its components (assemble,
     * mount, render, error).
     */
    public static final String FRAME_EVENT_PREFIX = "event.base.frame.";

    private EventConstants() {
    }

    public static boolean isFrameEvent(Event<?> event) {
        return event != null && event.name != null && event.name.startsWith(FRAME_EVENT_PREFIX);
    }
}
