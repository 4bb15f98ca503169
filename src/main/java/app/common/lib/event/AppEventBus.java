package app.common.lib.event;

import app.event2.EventBus2;

/**
 * The app's event bus under the name its callers import; the same bus as app.event.AppEventBus.
 */
public class AppEventBus extends app.event.AppEventBus {

    public AppEventBus(EventBus2 bus) {
        super(bus);
    }
}
