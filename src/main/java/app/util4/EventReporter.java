/*
 * Reports a sampled tracking event under a fixed page name and fixed numeric arguments, passing
 * the caller's extra strings through. Any exception is printed, never thrown.
 */
package app.util4;

import app.sdk.core.track.TrackEvents2;

public class EventReporter {

    /**
     * 事件埋点
     */
    public static void trackEvent(final String event, final String ...args) {
        try {
            TrackEvents2.trackSampled("readStarAtmOpen", event, 50001, 0, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
