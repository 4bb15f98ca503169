/*
 * Sends track events to the UTAnalytics default tracker as custom hits named "category.action".
 * Each hit carries the event id, the three args and the extras as a string map.
 */
package app.tracker;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UtTracker extends BaseTracker {
    @Override
    public void handle(TrackEvent trackEvent) {
        String module = String.format("%s.%s", trackEvent.getCategory(), trackEvent.getAction());
        Map<String, String> map = null;
        // Null extras pass a null map. Otherwise each value is converted with String.valueOf, so a
        // null value becomes "null".
        if (trackEvent.getExtras() != null) {
            map = new HashMap<String, String>();
            for (String key : trackEvent.getExtras().keySet()) {
                map.put(key, String.valueOf(trackEvent.getExtras().get(key)));
            }
        }

        UTHitBuilders.UTHitBuilder utHitBuilder = new UTOriginalCustomHitBuilder(module,
                trackEvent.getEventId(), trackEvent.getArg1(),
                trackEvent.getArg2(), trackEvent.getArg3(), map);
        UTAnalytics.getInstance().getDefaultTracker().send(utHitBuilder.build());
    }

    @Override
    public int getLevel() {
        // Bit value 4, this tracker's type key in TrackFilter.
        return 1 << 2;
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
