/*
 * Forwards each track event to TrackEvents2.trackSampled, passing the extras map in its string
 * form, so null extras become the text "null".
 */
package app.tracker;

import app.sdk.core.track.TrackEvents2;

public class MonitorTracker extends BaseTracker {
    @Override
    public void handle(TrackEvent trackEvent) {
        TrackEvents2.trackSampled(trackEvent.getCategory(), trackEvent.getAction(),
                trackEvent.getEventId(), 0, trackEvent.getArg1(),
                trackEvent.getArg2(), trackEvent.getArg3(), String.valueOf(trackEvent.getExtras()));
    }

    @Override
    public int getLevel() {
        // Bit value 32, this tracker's type key in TrackFilter.
        return 1 << 5;
    }

    @Override
    public boolean isSync() {
        return true;
    }
}
