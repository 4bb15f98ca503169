package com.taobao.android.behavix.feature;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the features made in this run, newest first, per feature name (at most MAX_PER_NAME each).
 */
public class BehaviXFeatureManager {
    public static final int MAX_PER_NAME = 20;

    private static final BehaviXFeatureManager sInstance = new BehaviXFeatureManager();

    private final Map<String, LinkedList<BehaviXFeature>> features = new HashMap<>();

    public static BehaviXFeatureManager getInstance() {
        return sInstance;
    }

    public synchronized void addFeature(BehaviXFeature feature) {
        if (feature == null || TextUtils.isEmpty(feature.featureName)) {
            return;
        }
        LinkedList<BehaviXFeature> list = features.get(feature.featureName);
        if (list == null) {
            list = new LinkedList<>();
            features.put(feature.featureName, list);
        }
        list.addFirst(feature);
        while (list.size() > MAX_PER_NAME) {
            list.removeLast();
        }
    }

    public synchronized List<BehaviXFeature> getFeatures(String featureName) {
        LinkedList<BehaviXFeature> list = features.get(featureName);
        return list == null ? new ArrayList<BehaviXFeature>() : new ArrayList<>(list);
    }

    public synchronized void clear() {
        features.clear();
    }
}
