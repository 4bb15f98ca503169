/*
 * Sends analytics for the logistics details page. onPageStart takes a new id from Tracker and
 * stores it in the static trackId field. onPageStop and trackSkuClick reuse that id, so they must
 * be called after onPageStart. Until then, trackId keeps its default value of 0.
 */
package d.c.f.f0.i.track;

import android.app.Activity;

import app.track.Tracker;

public class LogisticsTracker {
    public static long trackId;

    public LogisticsTracker() {
    }

    public static void onPageStart(Activity page) {
        // This overwrites the id from any earlier page start, so events from an older page start
        // can no longer be matched to their own id.
        trackId = Tracker.getInstance().nextId();
        String name = "Page_LST_LogisiticsDetails";
        String spm = "a26eq.10297229";
        Tracker.getInstance().logEvent(trackId, name, spm);
    }

    public static void onPageStop(Activity page) {
        String name = "Page_LST_LogisiticsDetails";
        Tracker.getInstance().logComplete(trackId, name);
    }

    public static void trackSkuClick() {
        String name = "Page_LST_LogisiticsDetails";
        String component = "Sku";
        String spm = "a26eq.10297229.Sku.1";
        Tracker.getInstance().logEventWithSpm(trackId, name, component, spm);
    }
}
