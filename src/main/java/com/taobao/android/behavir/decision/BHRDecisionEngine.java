package com.taobao.android.behavir.decision;

import android.text.TextUtils;

import com.taobao.android.behavir.config.BHRUTTaskConfig;
import com.taobao.android.behavir.event.BHRUTEvent;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskManager;
import com.taobao.android.behavix.task.NativeTaskCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which BehaviR rules a UT event triggers and runs their tasks: each matched rule's
 * "taskType" (default "utModel") as a native task, with the rule as its "taskConfig" and the
 * event's page, id and args as its "ut_task_params".
 */
public class BHRDecisionEngine {
    public static final String DEFAULT_UT_TASK = "utModel";

    private static final BHRDecisionEngine sInstance = new BHRDecisionEngine();

    public static BHRDecisionEngine getInstance() {
        return sInstance;
    }

    public List<BHRUTTaskConfig> getMatchTask(BHRUTEvent event, List<BHRUTTaskConfig> configs) {
        List<BHRUTTaskConfig> matched = new ArrayList<>();
        if (event == null || configs == null) {
            return matched;
        }
        for (BHRUTTaskConfig config : configs) {
            if (config != null && config.isMatch(event.page, event.eventId, event.arg1)) {
                matched.add(config);
            }
        }
        return matched;
    }

    public void makeDecision(BHRUTEvent event, List<BHRUTTaskConfig> configs) {
        for (BHRUTTaskConfig config : getMatchTask(event, configs)) {
            String taskType = config.getTaskType();
            if (TextUtils.isEmpty(taskType)) {
                taskType = DEFAULT_UT_TASK;
            }
            Map<String, Object> inputData = new HashMap<>();
            inputData.put("taskConfig", config.config);
            inputData.put("ut_task_params", toParams(event));
            BehaviXTask task = NativeTaskCenter.getNativeTask(taskType, inputData);
            BehaviXTaskManager.getInstance().executeTaskAsync(task);
        }
    }

    private Map<String, Object> toParams(BHRUTEvent event) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", event.page);
        params.put("eventId", event.eventId);
        params.put("arg1", event.arg1);
        params.put("arg2", event.arg2);
        params.put("arg3", event.arg3);
        params.put("args", event.argsMap);
        return params;
    }
}
