package com.taobao.message.tree.core.model;

import java.util.Map;

/**
 * Default computed values of the nodes of one type; a node read from the tree gets those it lacks.
 */
public class ComputedDefault {
    public String nodeType;
    public Map<String, String> computed;

    public ComputedDefault() {
    }

    public ComputedDefault(String nodeType, Map<String, String> computed) {
        this.nodeType = nodeType;
        this.computed = computed;
    }

    public String getNodeType() {
        return nodeType;
    }

    public Map<String, String> getComputed() {
        return computed;
    }
}
