package com.taobao.android.behavix.feature;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One computed feature of the user's behaviour (e.g. the "ipv" visit of a detail page): its name,
 * when it was made, the page it came from, and its content, either as stored columns (data) or as
 * the JSON a feature pipeline produced (featureContent).
 */
public class BehaviXFeature {
    public String featureName;
    public long createTime;
    public String fromScene;
    public Map<String, Object> data;
    public JSONObject featureContent;
}
