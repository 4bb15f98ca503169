package app.tracking.event.core;

import java.util.Map;

import app.tracking2.PageTracker;

/**
 * Sends named app events (such as "splash") as custom UT hits with their values as properties.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackEvent(String eventName, Map<String, String> values) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit(eventName);
        if (values != null) {
            builder.putAllProperties(values);
        }
        builder.send2();
    }
}
