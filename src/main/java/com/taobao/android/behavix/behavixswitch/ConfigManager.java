package com.taobao.android.behavix.behavixswitch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.adapter.BehaviXAppAdapter;
import com.taobao.android.behavix.utcollect.MatchModel;

import java.util.HashSet;
import java.util.Map;

/**
 * The task configs of BehaviX: "taskConfig" (tasks triggered by BehaviX's own actions) and
 * "utTaskConfig" (tasks triggered by UT events), each a JSON array from the "behavix" switch group
 * (else the app's default config of the same name). Each task names its "taskType" and a
 * "trigger" with scene, actionType, actionName and bizArgs; a trigger value matches by equality,
 * "*" matches anything, and a value in "regex" matches as a whole-text regular expression. A key
 * the trigger leaves out matches anything.
 */
public class ConfigManager {
    public static final String TASK_CONFIG = "taskConfig";
    public static final String UT_TASK_CONFIG = "utTaskConfig";

    private static final ConfigManager sInstance = new ConfigManager();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public JSONArray getBehaviXHitTaskArray(MatchModel model) {
        return hitTasks(loadTasks(TASK_CONFIG), model);
    }

    public JSONArray getUTHitTaskArray(MatchModel model) {
        return hitTasks(loadTasks(UT_TASK_CONFIG), model);
    }

    public HashSet<String> getBehaviXHitTask(MatchModel model) {
        HashSet<String> types = new HashSet<>();
        JSONArray hit = getBehaviXHitTaskArray(model);
        for (int i = 0; i < hit.size(); i++) {
            String type = hit.getJSONObject(i).getString("taskType");
            if (!TextUtils.isEmpty(type)) {
                types.add(type);
            }
        }
        return types;
    }

    private JSONArray loadTasks(String name) {
        String value = BehaviXSwitch.getSwitch(name, null);
        if (TextUtils.isEmpty(value)) {
            value = BehaviXAppAdapter.getDefaultConfig(name);
        }
        if (TextUtils.isEmpty(value)) {
            return new JSONArray();
        }
        try {
            JSONArray tasks = JSON.parseArray(value);
            return tasks == null ? new JSONArray() : tasks;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private JSONArray hitTasks(JSONArray tasks, MatchModel model) {
        JSONArray hit = new JSONArray();
        if (model == null) {
            return hit;
        }
        for (int i = 0; i < tasks.size(); i++) {
            Object item = tasks.get(i);
            if (!(item instanceof JSONObject)) {
                continue;
            }
            JSONObject task = (JSONObject) item;
            if (isHit(task.getJSONObject("trigger"), model)) {
                hit.add(task);
            }
        }
        return hit;
    }

    private boolean isHit(JSONObject trigger, MatchModel model) {
        if (trigger == null) {
            return false;
        }
        JSONObject regex = trigger.getJSONObject("regex");
        if (!matches(trigger, regex, "scene", model.scene)
                || !matches(trigger, regex, "actionType", model.actionType)
                || !matches(trigger, regex, "actionName", model.actionName)) {
            return false;
        }
        JSONObject bizArgs = trigger.getJSONObject("bizArgs");
        if (bizArgs != null) {
            Map<String, String> actual = model.bizArgsMap;
            for (String key : bizArgs.keySet()) {
                String expected = bizArgs.getString(key);
                String value = actual == null ? null : actual.get(key);
                if (!"*".equals(expected) && !TextUtils.equals(expected, value)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean matches(JSONObject trigger, JSONObject regex, String key, String value) {
        if (regex != null && regex.containsKey(key)) {
            return new PatternMatcher(regex.getString(key)).match(value);
        }
        if (!trigger.containsKey(key)) {
            return true;
        }
        String expected = trigger.getString(key);
        return "*".equals(expected) || TextUtils.equals(expected, value);
    }
}
