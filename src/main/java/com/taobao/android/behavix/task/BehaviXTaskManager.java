/*
 * Routes an event to native tasks and runs each one through TaskExecutor. triggerTask chooses a
 * path by two switches, both defaulting to true. One path gets a JSON array of hit tasks from
 * ConfigManager, another gets a set of hit task type names, and the last looks up a
 * "scene.eventType[.eventName]" key in a static JSON config. That static config is parsed from the
 * default "old_task_config" string when the manager is built. triggerUTTask uses the array path
 * with ConfigManager's UT matches. Each path ends in NativeTaskCenter.getNativeTask and
 * executeTaskAsync, which catches exceptions from run and records them.
 */
package com.taobao.android.behavix.task;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.adapter.BehaviXAppAdapter;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.behavixswitch.ConfigManager;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.utcollect.MatchModel;
import com.taobao.android.behavix.utils.TaskExecutor;

import java.util.HashSet;
import java.util.Map;

public class BehaviXTaskManager {
    public static final String EXECUTE_NATIVE_TASK = "executeNativeTask";
    /**
     * Shared by all instances and replaced only when the default config parses to a non-null
     * object. Otherwise it stays empty, and doCompute then finds no keys.
     */
    public static JSONObject config = new JSONObject();
    public static BehaviXTaskManager instance;

    public BehaviXTaskManager() {
        JSONObject configJSON = JSON.parseObject(BehaviXAppAdapter.getDefaultConfig("old_task_config"));
        if (configJSON != null) {
            config = configJSON;
        }
    }

    /**
     * The default config is loaded on the first call here, because the constructor runs only when
     * instance is still null.
     */
    public static BehaviXTaskManager getInstance() {
        if (instance == null) {
            synchronized (BehaviXTaskManager.class) {
                if (instance == null) {
                    instance = new BehaviXTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * feature is only used to check whether an Activity is finishing. Only the old-config and
     * key-lookup paths look at it.
     */
    public void triggerTask(String scene, String eventType, String eventName, Map<String, Object> inputData, Object feature) {
        boolean enableNewConfig = BehaviXSwitch.getBoolConfig("enableNewConfigTask", true);
        if (enableNewConfig) {
            MatchModel matchModel = new MatchModel();
            matchModel.scene = scene;
            matchModel.actionName = eventName;
            matchModel.actionType = eventType;
            if (inputData != null) {
                UserActionNode userActionNode = (UserActionNode) inputData.get("userActionNode");
                BaseNode baseNode = (BaseNode) inputData.get("baseNode");

                if (userActionNode != null) {
                    // The UserActionNode's biz args take precedence. A BaseNode is used only when
                    // there is no UserActionNode.
                    matchModel.bizArgsMap = userActionNode.bizArgKVMap;
                } else if (baseNode != null) {
                    matchModel.bizArgsMap = baseNode.bizArgKVMap;
                }
            }
            boolean enableConditionTask = BehaviXSwitch.getBoolConfig("enableConditionTask", true);
            if (enableConditionTask) {
                executeNewTaskConfig(matchModel, inputData);
            } else {
                executeOldTaskConfig(matchModel, inputData, feature);
            }
        } else {
            String key;
            // For example, scene "home", eventType "click" and eventName "buy" give
            // "home.click.buy". An empty eventName gives "home.click".
            if (TextUtils.isEmpty(eventName)) {
                key = String.format("%s.%s", scene, eventType);
            } else {
                key = String.format("%s.%s.%s", scene, eventType, eventName);
            }
            doCompute(key, inputData, feature);
        }
    }

    public void triggerUTTask(MatchModel utMatchModel, Map<String, Object> inputData) {
        executeUTTaskConfig(utMatchModel, inputData);
    }

    private void executeNewTaskConfig(MatchModel matchModel, Map<String, Object> inputData) {
        JSONArray tasks = ConfigManager.getInstance().getBehaviXHitTaskArray(matchModel);
        excuteEachTask(tasks, inputData);
    }

    private void executeOldTaskConfig(MatchModel matchModel, Map<String, Object> inputData, Object feature) {
        HashSet<String> taskTypes = ConfigManager.getInstance().getBehaviXHitTask(matchModel);
        if (taskTypes == null || taskTypes.size() == 0) {
            return;
        }
        for (String taskType : taskTypes) {
            // An "ipv" task runs only when feature is an Activity that is finishing. Any other
            // task type runs unconditionally.
            if (TextUtils.equals("ipv", taskType)) {
                if (isLeaveToFeature(feature)) {
                    execute(taskType, inputData);
                }
            } else {
                execute(taskType, inputData);
            }
        }
    }

    private void executeUTTaskConfig(MatchModel matchModel, Map<String, Object> inputData) {
        JSONArray tasks = ConfigManager.getInstance().getUTHitTaskArray(matchModel);
        excuteEachTask(tasks, inputData);
    }

    /**
     * Each task's config is put into the shared inputData under "taskConfig" before the task is
     * built, so the BehaviXTask constructor captures that task's own config. The same map is
     * reused, so afterwards the entry holds the last task's config. With null inputData no config
     * is attached, and isTaskConditionMeet then returns false.
     */
    private void excuteEachTask(JSONArray tasks, Map<String, Object> inputData) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject curTaskObj = tasks.getJSONObject(i);
            String curTaskType = curTaskObj.getString("taskType");

            if (inputData != null) {
                inputData.put("taskConfig", curTaskObj);
            }
            execute(curTaskType, inputData);
        }
    }

    /**
     * Each array entry may hold a "condition" and an "executeNativeTask" list of task type names.
     * Entries are handled in order.
     */
    private void doCompute(String key, Map<String, Object> inputData, Object feature) {
        if (!config.containsKey(key)) {
            return;
        }
        JSONArray jsonArray = config.getJSONArray(key);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            if (isCanExecute(json, feature)) {
                execute(json, inputData);
            }
        }
    }

    /**
     * Only "destroy" restricts execution, by requiring a finishing Activity. An absent, empty or
     * unknown condition lets the entry run.
     */
    private boolean isCanExecute(JSONObject json, Object feature) {
        if (json == null) {
            return false;
        }
        String condition = json.getString("condition");
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        switch (condition) {
            case "destroy":
                return isLeaveToFeature(feature);
            default:
                return true;
        }
    }

    /**
     * A null or non-Activity feature counts as not leaving.
     */
    private boolean isLeaveToFeature(Object feature) {
        if (feature instanceof Activity) {
            return ((Activity) feature).isFinishing();
        }
        return false;
    }

    /**
     * Blank names are skipped, and each remaining name becomes its own task submitted separately.
     */
    private void execute(JSONObject json, Map<String, Object> inputData) {
        JSONArray jsonArray = json.getJSONArray(EXECUTE_NATIVE_TASK);
        if (jsonArray == null || jsonArray.size() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            String taskType = jsonArray.getString(i);
            if (TextUtils.isEmpty(taskType)) {
                continue;
            }
            BehaviXTask behaviXTask = NativeTaskCenter.getNativeTask(taskType, inputData);
            executeTaskAsync(behaviXTask);
        }
    }

    private void execute(String taskType, Map<String, Object> inputData) {
        if (TextUtils.isEmpty(taskType)) {
            return;
        }
        // If getNativeTask returns null, executeTaskAsync ignores it.
        BehaviXTask behaviXTask = NativeTaskCenter.getNativeTask(taskType, inputData);
        executeTaskAsync(behaviXTask);
    }

    /**
     * Exceptions thrown by run are recorded under the task type's taskName, so one failing task
     * does not stop the others. Errors are not caught.
     */
    public void executeTaskAsync(final BehaviXTask behaviXTask) {
        if (behaviXTask != null) {
            TaskExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        behaviXTask.run();
                    } catch (Exception e) {
                        BehaviXMonitor.recordThrowable(behaviXTask.behaviXTaskType.taskName, null, null, e);
                    }
                }
            });
        }
    }

}
