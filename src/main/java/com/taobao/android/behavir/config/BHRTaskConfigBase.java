package com.taobao.android.behavir.config;

import com.alibaba.fastjson.JSONObject;

/**
 * One BehaviR rule as a config gives it: its id, the task it runs ("taskType"), when it runs
 * ("trigger") and what the task gets ("taskInfo").
 */
public class BHRTaskConfigBase {
    public final JSONObject config;

    public BHRTaskConfigBase(JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
    }

    public String getConfigId() {
        return config.getString("configId");
    }

    public String getTaskType() {
        return config.getString("taskType");
    }

    public JSONObject getTrigger() {
        return config.getJSONObject("trigger");
    }

    public JSONObject getTaskInfo() {
        JSONObject taskInfo = config.getJSONObject("taskInfo");
        return taskInfo == null ? new JSONObject() : taskInfo;
    }
}
