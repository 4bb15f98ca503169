package app.base.analytics.api;

import java.util.Map;

import app.tracking2.PageTracker;

/**
 * Sends a named event with its properties as a custom tracking hit.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String eventName, Map<String, String> properties) {
        PageTracker.HitBuilder hit = PageTracker.newCustomHit(eventName);
        if (properties != null) {
            hit.putAllProperties(properties);
        }
        hit.send2();
    }
}
