/*
 * Defines the base unit of work that an event starts, which subclasses fill in by overriding run.
 * The constructor keeps the caller's inputData map by reference and reads this task's JSON config
 * from its "taskConfig" entry once, so that entry must already be set when the task is built.
 * isTaskConditionMeet reads the "condition" array from that config. It tests the array against the
 * saved map of the UserActionNode or BaseNode in inputData, and again against that node's
 * action-args JSON. Either test passing is enough.
 */
package com.taobao.android.behavix.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.UserActionNode;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BehaviXTask {

    public BehaviXTaskType behaviXTaskType;
    public BehaviXTaskCallback callback;
    public Map<String,Object> inputData;

    public JSONObject taskConfig;
    /**
     * Overwritten from taskConfig on every isTaskConditionMeet call. Entries are OR-ed together,
     * and the keys inside one entry are AND-ed.
     */
    public JSONArray condition; // 执行条件列表

    public long delay = 0; //任务延迟时间

    public BehaviXTask(BehaviXTaskType behaviXTaskType) {
        this(behaviXTaskType, null);
    }

    public BehaviXTask(BehaviXTaskType behaviXTaskType, BehaviXTaskCallback callback) {
        this(behaviXTaskType,null,callback);
    }

    /**
     * taskConfig is captured only here, so a later put of "taskConfig" into the same map does not
     * change this task. A value there that is not a JSONObject makes the cast throw
     * ClassCastException.
     */
    public BehaviXTask(BehaviXTaskType behaviXTaskType, Map<String,Object> inputData, BehaviXTaskCallback callback) {
        this.behaviXTaskType = behaviXTaskType;
        this.callback = callback;
        this.inputData = inputData;
        if(inputData!=null) {
            taskConfig = (JSONObject) inputData.get("taskConfig");
        }
    }

    /**
     * Does nothing by default. BehaviXTaskManager.executeTaskAsync calls it through TaskExecutor.
     */
    public void run() {

    }

    // 获取原始事件入参
    private JSONObject getActionArgsJson() {
        if(inputData == null) {
            return null;
        }
        // A UserActionNode wins over a BaseNode. The BaseNode is only consulted when there is no
        // UserActionNode.
        UserActionNode node = (UserActionNode) inputData.get("userActionNode");
        BaseNode baseNode = (BaseNode) inputData.get("baseNode");
        if(node != null) {
            return node.actionArgsJSON;
        }
        if(baseNode!=null) {
            return baseNode.actionArgsJSON;
        }

        return null;
    }

    /**
     * Every key in conditionMap must exist in saveMap, with the same type and an equal value. For
     * example, {"page":"home","login":true} passes against {"page":"home","login":true,"x":1}, but
     * fails if login is stored as the String "true". An empty condition passes even against an
     * empty or null saveMap.
     */
    private boolean isMeetOneCondition(JSONObject conditionMap, Map<String, Object> saveMap) {

        if (conditionMap == null || conditionMap.size() == 0) {
            return true;
        }

        if(saveMap == null || saveMap.size() == 0) {
            return false;
        }

        Iterator<Entry<String,Object>> entries = conditionMap.entrySet().iterator();; // 每个条件之间是 && 的关系
        while(entries.hasNext()) {
            Entry<String, Object> next = entries.next();
            String itemKey = next.getKey();
            Object conditionVal = next.getValue();
            // A missing key and a key mapped to null both fail the entry.
            Object saveVal = saveMap.get(itemKey);

            if (saveVal == null) {
                return false;
            }

            if(saveVal instanceof String && conditionVal instanceof String) {
                if (!TextUtils.equals((String) saveVal, (String) conditionVal)) {
                    return false;
                } else {
                    continue;
                }
            }

            if(saveVal instanceof Boolean && conditionVal instanceof Boolean) {
                if(((Boolean) saveVal).booleanValue()!= ((Boolean)conditionVal).booleanValue()) {
                    return false;
                } else {
                    continue;
                }
            }

            if(saveVal instanceof Integer && conditionVal instanceof Integer) {
                if(((Integer) saveVal).intValue()!= ((Integer)conditionVal).intValue()) {
                    return false;
                } else {
                    continue;
                }
            }

            if(saveVal instanceof Float && conditionVal instanceof Float) {
                if(((Float) saveVal).floatValue()!= ((Float)conditionVal).floatValue()) {
                    return false;
                } else {
                    continue;
                }
            }

            if(saveVal instanceof Long && conditionVal instanceof Long) {
                if(((Long) saveVal).longValue()!= ((Long)conditionVal).longValue()) {
                    return false;
                } else {
                    continue;
                }
            }

            // Any other type pair fails the entry, including Integer 1 against Long 1, a Double,
            // or a String against a number.
            return false;
        }

        return true;
    }

    /**
     * A null or empty list matches everything. Otherwise the first entry that matches returns
     * true. For example, [{"a":"1"},{"b":"2"}] matches a map holding only b="2".
     */
    public boolean isMeetCondition(JSONArray allCondition, Map<String, Object> saveMap) {

        if(allCondition == null || allCondition.size() == 0) {
            return true;
        }

        // The raw cast assumes every element is a JSONObject. Any other element throws
        // ClassCastException when next() returns it.
        Iterator<JSONObject> iterator = (Iterator<JSONObject>) (Iterator) allCondition.iterator(); // conditionMap之间是 || 的关系
        while(iterator.hasNext()) {
            JSONObject conditionMap = iterator.next();
            if(isMeetOneCondition(conditionMap,saveMap)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Without taskConfig or inputData the answer is false. But a taskConfig with no "condition"
     * key gives a null list, which counts as met.
     */
    public boolean isTaskConditionMeet() {
        if(taskConfig == null || inputData == null) {
            return false;
        }

        condition = (JSONArray) taskConfig.get("condition");
        UserActionNode node = (UserActionNode) inputData.get("userActionNode");
        BaseNode baseNode = (BaseNode) inputData.get("baseNode");
        // Stays null when neither node is present. Any non-empty condition entry then fails
        // against it.
        Map<String,Object> saveMap=null;
        if(node!=null) {
            saveMap = node.getSaveMap();
        } else if (baseNode!=null) {
            saveMap = baseNode.getSavedMap();
        }
        // Both sources are checked separately rather than merged. So one entry cannot take key a
        // from the saved map and key b from the action args.
        boolean conditionSatisfied1 = isMeetCondition(condition,saveMap);
        JSONObject actionArgsJson = getActionArgsJson();
        boolean conditionSatisfied2 = isMeetCondition(condition,actionArgsJson);
        return conditionSatisfied1 || conditionSatisfied2;

    }
}
