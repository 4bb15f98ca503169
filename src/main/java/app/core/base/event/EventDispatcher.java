package app.core.base.event;

import app.event2.EventBus2;

/**
 * The app's event bus under the name its page code imports; subscribeToActivity and the rest are
 * EventBus2's.
 */
public class EventDispatcher extends EventBus2 {

    public EventDispatcher(Object target) {
        super(target);
    }
}
