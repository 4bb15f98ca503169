/*
 * Runs a configured compute model for a UT tracking event. The constructor builds modelData from
 * fixed trigger fields, the userId, and any map stored under ut_task_params. run reads "name" and
 * "isAlias" from taskConfig and submits either runCompute or runComputeByAlias to TaskExecutor for
 * the "BehaviX" scene. It applies no task-condition check. Every compute error is recorded, and
 * success results are ignored.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.status.GlobalBehaviX;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskCallback;
import com.taobao.android.behavix.task.BehaviXTaskType;
import com.taobao.android.behavix.task.ComputerCallback;
import com.taobao.android.behavix.task.ComputerManager;
import com.taobao.android.behavix.utils.BaseSafeRunnable;
import com.taobao.android.behavix.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class UTModelTask extends BehaviXTask {

    /**
     * Null when the task was built without input.
     */
    public Map<String, Object> modelData;

    public UTModelTask(BehaviXTaskType taskType, Map<String, Object> inputData, BehaviXTaskCallback taskCallback) {
        super(taskType, inputData, taskCallback);
        if (inputData != null) {
            modelData = getModelData();
        }
    }

    /**
     * Unlike ModelTask, every error is recorded, with no degrade filter.
     */
    private void executeModel(final String scene, final String name, final Map<String, Object> params) {
        TaskExecutor.getInstance().submit(new BaseSafeRunnable("UTmodelTask") {
            @Override
            public void safeRun() {
                ComputerManager.runCompute(scene, name, params, new ComputerCallback() {

                    @Override
                    public void onError(String s, String errorCode, String errorMessage, JSONObject result) {
                        BehaviXMonitor.recordCommonError(s, scene, null, errorCode, errorMessage);
                    }

                    // The model's output is not used.
                    @Override
                    public void onSuccess(String s, JSONObject jsonObject) {

                    }
                });
            }
        });
    }

    /**
     * Same flow as executeModel, but the model is resolved by alias.
     */
    private void executeModelAlias(final String scene, final String alias, final Map<String, Object> params) {
        TaskExecutor.getInstance().submit(new BaseSafeRunnable("UTmodelAliasTask") {
            @Override
            public void safeRun() {
                ComputerManager.runComputeByAlias(scene, alias, params, new ComputerCallback() {

                    @Override
                    public void onError(String s, String errorCode, String errorMessage, JSONObject result) {
                        BehaviXMonitor.recordCommonError(s, scene, null, errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(String s, JSONObject jsonObject) {

                    }
                });
            }
        });
    }


    private Map<String, Object> getModelData() {
        if (inputData == null) {
            return null;
        }
        Map<String, Object> modelMap = new HashMap<>();

        modelMap.put("triggerFrom", "BehaviX");
        modelMap.put("triggerType", "UT");
        // userId and the trigger fields are put before the UT parameters, so a userId or
        // triggerType key in ut_task_params replaces them.
        modelMap.put("userId", GlobalBehaviX.userId);

        //事件请求参数添加进来
        Map<String, Object> userTrackTaskParamsMap = (Map<String, Object>) inputData.get("ut_task_params");
        // The value is cast without a check; when it is absent the map holds only the three base
        // keys.
        if (userTrackTaskParamsMap != null) {
            modelMap.putAll(userTrackTaskParamsMap);
        }

        return modelMap;
    }

    @Override
    public void run() {
        super.run();
        // Captured before the checks; it is null if the task had no input.
        Map<String, Object> params = modelData;

        // Only a config and a non-empty name are required here; isTaskConditionMeet is never
        // consulted.
        if (taskConfig == null) {
            return;
        }

        // A missing isAlias reads as false, so the model is looked up by name.
        boolean isAlias = taskConfig.getBooleanValue("isAlias");
        String name = taskConfig.getString("name");
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (isAlias) {
            executeModelAlias("BehaviX", name, params);
        } else {
            executeModel("BehaviX", name, params);
        }

    }

}
