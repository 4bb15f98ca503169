package com.taobao.android.behavir;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BehaviR's entry: rule configs registered by business name, and the page enter/leave events that
 * the rules run on, kept in order of arrival.
 */
public class BehaviR {

    private static final BehaviR INSTANCE = new BehaviR();

    private final Map<String, String> configs = new HashMap<>();
    private final List<String[]> pageEvents = new ArrayList<>();

    public static BehaviR getInstance() {
        return INSTANCE;
    }

    /** A later config for the same business replaces the earlier one. */
    public synchronized void registerConfig(String configs, String bizName) {
        this.configs.put(bizName, configs);
    }

    public synchronized String getConfig(String bizName) {
        return configs.get(bizName);
    }

    public synchronized void commitEnter(String pageName, String pageId, String sessionId, String[] args) {
        pageEvents.add(new String[]{"enter", pageName, pageId, sessionId});
    }

    public synchronized void commitLeave(String pageName, String pageId, String sessionId, String[] args) {
        pageEvents.add(new String[]{"leave", pageName, pageId, sessionId});
    }
}
