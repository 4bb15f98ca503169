package com.taobao.message.tree.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of a message tree (a conversation, a folder, ...): its id, the key of the thing it
 * stands for (uniqueKey) and that thing (object), its type, the values computed for it, the
 * values its view shows (viewMap) and extra values of the tree (ext); its parent (parentId, null for
 * the root) and its config (read by the tree's SQL through configPtr).
 */
public class ContentNode {
    public String nodeId;
    public String uniqueKey;
    public String type;
    public Object object;
    public Map<String, Object> computed = new HashMap<>();
    public Map<String, Object> viewMap = new HashMap<>();
    public Map<String, Object> ext = new HashMap<>();
    public String parentId;
    public Map<String, Object> config = new HashMap<>();

    public String getNodeId() {
        return nodeId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public Map<String, Object> getComputed() {
        return computed;
    }

    /** The node's computed values (the same map as getComputed). */
    public Map<String, Object> getComputedMap() {
        return computed;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public String getParentId() {
        return parentId;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}
