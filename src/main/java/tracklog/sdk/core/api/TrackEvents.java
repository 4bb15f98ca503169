package tracklog.sdk.core.api;

import app.sdk.core.track.TrackEvents2;

/**
 * The track SDK's event entry under its API name: the same events as TrackEvents2 (trackEvent,
 * trackEventUnsampled...), plus the failed event that the JS plugin reports.
 */
public class TrackEvents extends TrackEvents2 {

    /**
     * A failed event: kept like trackEvent (cached, unsampled), recorded as an exception event.
     */
    public static void trackEventFail(String tag, String type, int code, int cost, String params, String pid, String bizCode, String... logs) {
        recordEventCached(tag, type, code, false, cost, params, pid, bizCode, "exception", logs);
    }
}
