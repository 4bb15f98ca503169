// Stand-in for the event tracker SDK (event.tracker.biz.api): business info kept in memory by business
// name, where runs and tests read it back (getBizInfo).
package event.tracker.biz.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventTracker {
    private static final EventTracker sInstance = new EventTracker();
    private final Map<String, Map<String, String>> bizInfo = new ConcurrentHashMap<>();

    public static EventTracker getInstance() {
        return sInstance;
    }

    public void updateBizInfo(String bizName, Map<String, String> info) {
        if (bizName == null || info == null) {
            return;
        }
        Map<String, String> current = bizInfo.get(bizName);
        Map<String, String> merged = current == null ? new HashMap<String, String>() : new HashMap<>(current);
        merged.putAll(info);
        bizInfo.put(bizName, merged);
    }

    public Map<String, String> getBizInfo(String bizName) {
        return bizInfo.get(bizName);
    }
}
