// Stand-in for the Aliyun Log Service (SLS) Android SDK's log group (com.aliyun.sls.android.sdk.model.LogGroup):
// logs of one topic and source, written out as the JSON the log service's tracking API takes.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        try {
            JSONObject group = new JSONObject();
            group.put("__topic__", topic);
            group.put("__source__", source);
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                JSONObject entry = new JSONObject();
                for (Map.Entry<String, String> content : log.GetContent().entrySet()) {
                    entry.put(content.getKey(), content.getValue());
                }
                array.put(entry);
            }
            group.put("__logs__", array);
            return group.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
