/*
 * Binds the generic LogHandler contract to TrackEvent for trackers.
 */
package app.tracker;

import app.logger.LogHandler;

public interface TrackSink extends LogHandler<TrackEvent> {}
