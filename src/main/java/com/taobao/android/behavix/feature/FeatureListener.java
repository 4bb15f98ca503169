package com.taobao.android.behavix.feature;

import com.alibaba.fastjson.JSONObject;

/** Told when a feature pipeline has made, saved and broadcast its feature. */
public interface FeatureListener {
    void onFeatureComplete(String featureName, JSONObject eventArgs);
}
