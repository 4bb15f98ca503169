/*
 * Gives every tracker a call that asks the shared TrackFilter, keyed by getLevel, whether to
 * accept an event.
 */
package app.tracker;

public abstract class BaseTracker implements TrackSink {
    @Override
    public Boolean call(TrackEvent track) {
        return TrackFilter.getInstance().shouldTrack(track, this.getLevel());
    }
}
