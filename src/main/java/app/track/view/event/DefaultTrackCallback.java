package app.track.view.event;

import app.track.callback.TrackCallback;
import app.track.view.TrackerUtils;
import app.tracking2.PageTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The listener used when none is set: clicks go out as click hits and exposures as expose hits of
 * the page, the event code as control name and every argument as a property.
 */
public class DefaultTrackCallback implements TrackCallback {

    @Override
    public void track(HashMap<String, Object> params, String eventVoucherCode, HashMap<String, Object> args) {
        PageTracker.HitBuilder hit = PageTracker.newClickHit(TrackerUtils.getPageName(params));
        hit.setControlName(eventVoucherCode);
        putAll(hit, args);
        hit.send2();
    }

    @Override
    public void trackWithDuration(HashMap<String, Object> params, String eventVoucherCode, HashMap<String, Object> args, long duration, HashMap<String, Object> durationArgs) {
        PageTracker.HitBuilder hit = PageTracker.newExposeHit(TrackerUtils.getPageName(params));
        hit.setControlName(eventVoucherCode);
        putAll(hit, args);
        putAll(hit, durationArgs);
        hit.putProperty("duration", String.valueOf(duration));
        hit.send2();
    }

    public static void putAll(PageTracker.HitBuilder hit, HashMap<String, Object> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            hit.putProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
