package com.taobao.android.behavix.adapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BehaviX's link to the Highway event service: the names its topics are known by there, and the events
 * sent to it. There is no Highway client in this build, so sent events are kept in memory
 * (getSentEvents) where runs and tests read them back.
 */
public class HighwayAdapter {
    private static final HighwayAdapter sInstance = new HighwayAdapter();
    private final Map<String, String> topicNames = new ConcurrentHashMap<>();

    private final List<Object[]> sentEvents = new ArrayList<>();
    private final List<String[]> sceneBatches = new ArrayList<>();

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

    public void sendEvent(String topic, JSONObject event) {
        if (topic == null || event == null) {
            return;
        }
        synchronized (sentEvents) {
            sentEvents.add(new Object[]{topic, event});
        }
    }

    /** The events sent so far, oldest first, each as {topic, JSONObject}. */
    /** Asks the highway to send the scene's batched events now; reason names what ended the batch. */
    public void sendSceneEvents(String scene, String reason) {
        if (scene == null) {
            return;
        }
        synchronized (sceneBatches) {
            sceneBatches.add(new String[]{scene, reason});
        }
    }

    public List<String[]> getSceneBatches() {
        synchronized (sceneBatches) {
            return new ArrayList<>(sceneBatches);
        }
    }

    public List<Object[]> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }
}
