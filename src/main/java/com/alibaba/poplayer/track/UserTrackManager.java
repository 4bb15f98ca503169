package com.alibaba.poplayer.track;

import java.util.Map;

/**
 * Where the pop layer sends its user-track actions (a popup's container and JS-bridge steps): to the
 * adapter the host app registers; without one they are dropped.
 */
public class UserTrackManager {

    /** The host app's tracker of pop layer actions. */
    public interface IUserTrackAdapter {
        void trackAction(String category, String activityName, String uuid, Map<String, String> properties);
    }

    private static final UserTrackManager sInstance = new UserTrackManager();

    public IUserTrackAdapter mAdapter;

    public static UserTrackManager instance() {
        return sInstance;
    }

    public void registerUserTrackAdapter(IUserTrackAdapter adapter) {
        mAdapter = adapter;
    }

    public void trackAction(String category, String activityName, String uuid, Map<String, String> properties) {
        IUserTrackAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.trackAction(category, activityName, uuid, properties);
        }
    }
}
