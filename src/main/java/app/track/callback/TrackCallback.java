/*
 * Receives tracked events as params, an event code and args, plus a variant that also carries a
 * duration.
 */
package app.track.callback;

import java.util.HashMap;

public interface TrackCallback {
    void track(HashMap<String, Object> params, String eventVoucherCode, HashMap<String, Object> args);

    void trackWithDuration(HashMap<String, Object> params, String eventVoucherCode, HashMap<String, Object> args, long duration, HashMap<String, Object> durationArgs);
}
