/*
 * Intercepts accessibility events sent for a host view so that clicks can be tracked: every event
 * type is logged, and view-clicked events go to ClickTracker with the stored params.
 */
package app.track.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import app.track.log.TrackLogger;
import app.track.view.event.ClickTracker;

import java.util.HashMap;

public class AccessibilityClickDelegate extends View.AccessibilityDelegate {
    public HashMap<String, Object> params = new HashMap<>();

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        TrackLogger.log("click eventType " + eventType);
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            TrackLogger.log("click view " + host);
            ClickTracker.trackClick(params, host);
        }
        // This runs for every event type, so tracking adds to the default dispatch rather than
        // replacing it.
        super.sendAccessibilityEvent(host, eventType);
    }
}
