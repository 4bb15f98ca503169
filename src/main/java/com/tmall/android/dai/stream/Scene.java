/*
 * Holds one scene's configuration as fastjson parses it from a config entry, keyed by the
 * JSONField names.
 */
package com.tmall.android.dai.stream;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scene {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "bizKey")
    public String bizKey;

    @JSONField(name = "events")
    public Map<String, Map> events;

    @JSONField(name = "rule")
    public List<String> rule;

    @JSONField(name = "action")
    public Map<String, String> action;

    @JSONField(name = "fc")
    public Map<String, Long> fc;

    /**
     * Defaults to true, so a scene goes to the server check unless the config sets it false; the
     * check also needs serverCheckApi.
     */
    @JSONField(name = "serverCheck")
    public boolean serverCheck = true;

    @JSONField(name = "serverCheckApi")
    public String serverCheckApi;

    @JSONField(name = "bizData")
    public Map<String, Object> bizData;

    public Scene() {

    }

    /**
     * Shares every field with another except bizData, which gets a fresh map, so per-trigger
     * additions such as eventSeq leave the stored scene unchanged.
     */
    public Scene(Scene another) {
        this.name = another.name;
        this.bizKey = another.bizKey;
        this.events = another.events;
        this.rule = another.rule;
        this.action = another.action;
        this.fc = another.fc;
        this.serverCheck = another.serverCheck;
        this.serverCheckApi = another.serverCheckApi;
        this.bizData = new HashMap<>();
        if (another.bizData != null) {
            this.bizData.putAll(another.bizData);
        }
    }
}
