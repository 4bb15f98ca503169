package com.taobao.android.behavix.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BehaviX's link to the Highway event service: the names its topics are known by there.
 */
public class HighwayAdapter {
    private static final HighwayAdapter sInstance = new HighwayAdapter();
    private final Map<String, String> topicNames = new ConcurrentHashMap<>();

    public static HighwayAdapter getInstance() {
        return sInstance;
    }

    public void putName(String topic, String name) {
        if (topic != null && name != null) {
            topicNames.put(topic, name);
        }
    }

    /** The Highway name of the topic; null when it has none. */
    public String getName(String topic) {
        return topic == null ? null : topicNames.get(topic);
    }
}
