package com.taobao.android.behavix.node;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A user action in the older model of BehaviX, kept beside BaseNode: where it happened, its
 * arguments and what was saved of it.
 */
public class UserActionNode {
    public String sessionId;
    public String scene;
    public String actionType;
    public String actionName;
    public JSONObject actionArgsJSON;
    public Map<String, String> bizArgKVMap;
    /** What was saved of this node, by column. */
    public Map<String, Object> saveMap;

    public Map<String, Object> getSaveMap() {
        return saveMap;
    }
}
