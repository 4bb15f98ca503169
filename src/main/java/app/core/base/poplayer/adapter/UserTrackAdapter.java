package app.core.base.poplayer.adapter;

import com.alibaba.poplayer.track.UserTrackManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * Sends the pop layer's user-track actions as UT custom hits named by their category.
 */
public class UserTrackAdapter implements UserTrackManager.IUserTrackAdapter {

    @Override
    public void trackAction(String category, String activityName, String uuid, Map<String, String> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(category);
        builder.setProperty("activity", activityName);
        builder.setProperty("uuid", uuid);
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                builder.setProperty(entry.getKey(), entry.getValue());
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
