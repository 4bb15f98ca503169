package com.taobao.android.behavix.node;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One user action (page view, tap, request...) as BehaviX records it: where and when it happened,
 * its arguments and the business arguments of the page. Each kind of node names its type and may add
 * data of its own.
 */
public abstract class BaseNode {
    public long seqId;
    public String sessionId;
    public String periodSessionId;
    public String bizId;
    public String scene;
    public String userId;
    public String actionType;
    public String actionName;
    public String actionArgs;
    public JSONObject actionArgsJSON;
    public String actionArg1;
    public String actionArg2;
    public String actionArg3;
    public long actionDuration;
    public long createTime;
    public long updateTime;
    public boolean isFirstEnter;
    public String fromScene;
    public String toScene;
    public String bizArgs;
    public String bizArgKVS;
    public Map<String, String> bizArgKVMap;
    public Map<String, Object> bizArgKVMapObject;
    /** The business arguments as table columns, by column name. */
    public HashMap<String, Object> bizArgSqlFieldsMap;
    public String reserve1;
    public String reserve2;
    public float scrollSpeedX;
    public float scrollSpeedY;
    public long scrollEndTime;
    public float stayMaxArea;
    /** What was saved of this node, by column. */
    public Map<String, Object> baseSaveMap;
    /** Values kept while the node is alive and never saved. */
    public final Map<String, Object> tempMap = new HashMap<>();

    public abstract String getNodeType();

    public abstract HashMap<String, Object> getSpecialData();

    /** Works out this node's business-argument maps from the given args (or its bizArgs string). */
    public void updateBizArgMap(String[] bizArgsArray, Map<String, String> bizArgsMap) {
        BizArgManager.getInstance().bizArgsNormalize(scene, actionType, actionName, bizArgsMap, bizArgsArray, this);
    }

    /** Adds a note (e.g. how the business arguments were parsed) to reserve1. */
    public void addContentToReserve1(String content) {
        if (content == null) {
            return;
        }
        reserve1 = reserve1 == null ? content : reserve1 + content;
    }

    public Map<String, Object> getSavedMap() {
        return baseSaveMap;
    }

    public void putTempMapKV(String key, Object value) {
        tempMap.put(key, value);
    }

    public Object getTempMapKV(String key) {
        return tempMap.get(key);
    }

    public Map<String, Object> getTempMap() {
        return tempMap;
    }
}
