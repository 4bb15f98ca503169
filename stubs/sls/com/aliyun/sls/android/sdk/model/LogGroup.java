package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the SLS Android SDK's log group (com.aliyun.sls.android.sdk.model): topic, source and logs. */
public class LogGroup {

    public final String mTopic;
    public final String mSource;
    public final List<Log> mContent = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.mTopic = topic;
        this.mSource = source;
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    /** The group as the service's JSON body: __topic__, __source__ and __logs__. */
    public String LogGroupToJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("__topic__", mTopic);
            json.put("__source__", mSource);
            JSONArray logs = new JSONArray();
            for (Log log : mContent) {
                JSONObject item = new JSONObject();
                for (Map.Entry<String, Object> entry : log.GetContent().entrySet()) {
                    item.put(entry.getKey(), entry.getValue());
                }
                logs.put(item);
            }
            json.put("__logs__", logs);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
