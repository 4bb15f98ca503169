package com.taobao.android.behavir;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.node.PVNode;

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

    /**
     * A later config for the same business replaces the earlier one. Its rules (a JSON array) go
     * to the config centre, whose UT rules the UT plugin runs; text that is no array registers no
     * rules.
     */
    public synchronized void registerConfig(String configs, String bizName) {
        this.configs.put(bizName, configs);
        JSONArray rules = null;
        try {
            rules = JSON.parseArray(configs);
        } catch (Exception e) {
            rules = null;
        }
        BHRConfigCenter.getInstance().registerConfig(bizName, rules);
    }

    public synchronized String getConfig(String bizName) {
        return configs.get(bizName);
    }

    public synchronized void commitEnter(String pageName, String pageId, String sessionId, String[] args) {
        pageEvents.add(new String[]{"enter", pageName, pageId, sessionId});
        // The page's view becomes the latest pv node of its scene and session in BehaviX's node store.
        PVNode node = new PVNode();
        node.scene = pageName;
        node.sessionId = sessionId;
        node.actionType = "pv";
        node.createTime = node.updateTime = System.currentTimeMillis();
        node.updateBizArgMap(args, null);
        NodeStoreHelper.addLatestNewPVNodes(pageName, sessionId, node);
    }

    public synchronized void commitLeave(String pageName, String pageId, String sessionId, String[] args) {
        pageEvents.add(new String[]{"leave", pageName, pageId, sessionId});
        NodeStoreHelper.removeTheLatestNewPVNodeFromMemory(pageName, sessionId);
    }
}
