package com.taobao.message.kit.eventbus;

/**
 * Raised when the EventBus cannot register or deliver to a subscriber.
 */
public class EventBusException extends RuntimeException {
    public EventBusException(String message) {
        super(message);
    }

    public EventBusException(String message, Throwable cause) {
        super(message, cause);
    }
}
