/*
 * Runs a configured compute model for a behaviour event. The constructor builds modelData once
 * from the event node. It chooses the old-table userActionNode or the new-table baseNode according
 * to the write switches, and adds trigger fields and the userId. run requires taskConfig and a met
 * task condition, then reads "name" and "isAlias" to choose runCompute or runComputeByAlias. The
 * chosen call is submitted to TaskExecutor so it runs off the caller's thread. Success results are
 * ignored, and errors are recorded unless BehaviXMonitor classes the message as a model degrade.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.UserActionNode;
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

public class ModelTask extends BehaviXTask {
    /**
     * Null when the task was built without input; run still passes it on as params.
     */
    public Map<String, Object> modelData;

    public ModelTask(BehaviXTaskType taskType, Map<String, Object> inputData, BehaviXTaskCallback taskCallback) {
        super(taskType, inputData, taskCallback);
        if (inputData != null) {
            // Node entries are copied into a new map here, so keys a node gains after construction
            // are not sent.
            modelData = getModelData();
        }
    }

    /**
     * scene is both the compute scene and the value passed with any recorded error.
     */
    private void executeModel(final String scene, final String name, final Map<String, Object> params) {
        TaskExecutor.getInstance().submit(new BaseSafeRunnable("modelTask") {
            @Override
            public void safeRun() {
                ComputerManager.runCompute(scene, name, params, new ComputerCallback() {

                    @Override
                    public void onError(String s, String errorCode, String errorMessage, JSONObject result) {
                        // Degrade errors return silently and are never recorded.
                        if (BehaviXMonitor.isWalleModelDegrade(errorMessage)) {
                            return;
                        }
                        BehaviXMonitor.recordCommonError(s, scene, null, errorCode, errorMessage);
                    }

                    // The model's output is not used by this task.
                    @Override
                    public void onSuccess(String s, JSONObject jsonObject) {

                    }
                });
            }
        });
    }

    /**
     * Same flow as executeModel, but the compute is resolved by alias.
     */
    private void executeModelAlias(final String scene, final String alias, final Map<String, Object> params) {
        TaskExecutor.getInstance().submit(new BaseSafeRunnable("modelAliasTask") {
            @Override
            public void safeRun() {
                ComputerManager.runComputeByAlias(scene, alias, params, new ComputerCallback() {

                    @Override
                    public void onError(String s, String errorCode, String errorMessage, JSONObject result) {
                        if (BehaviXMonitor.isWalleModelDegrade(errorMessage)) {
                            return;
                        }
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
        UserActionNode userActionNode = null;
        BaseNode baseNode = null;
        Map<String, Object> modelMap = new HashMap<>();
        // The old-table switch is checked first, so with both on only userActionNode is read; with
        // neither on, the map holds just the trigger fields and userId.
        if (BehaviXSwitch.isEnableOldTableWrite()) {
            userActionNode = (UserActionNode) inputData.get("userActionNode");
        } else if (BehaviXSwitch.isEnableNewTableWrite()) {
            baseNode = (BaseNode) inputData.get("baseNode");
        }

        Map<String, Object> userActionMap = null;
        Map<String, Object> baseNodeMap = null;

        // The trigger fields go in before the node map, so a node key of the same name overrides
        // them.
        modelMap.put("triggerFrom", "BehaviX");
        modelMap.put("triggerType", "behavior");

        if (userActionNode != null) {
            userActionMap = userActionNode.getSaveMap();
            if (userActionMap != null) {
                modelMap.putAll(userActionMap);
            }
        } else if (baseNode != null) {
            baseNodeMap = baseNode.getSavedMap();
            if (baseNodeMap != null) {
                modelMap.putAll(baseNodeMap);
            }
        }
        // Put last, so userId always wins over any userId key copied from a node.
        modelMap.put("userId", GlobalBehaviX.userId);

        return modelMap;
    }


    @Override
    public void run() {
        super.run();
        Map<String, Object> params = modelData;

        if (taskConfig == null) {
            return;
        }

        if (!isTaskConditionMeet()) {
            return;
        }

        // A missing isAlias reads as false, so the model is looked up by name.
        boolean isAlias = taskConfig.getBooleanValue("isAlias");
        String name = taskConfig.getString("name");
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Both branches return immediately; the compute runs later on the executor.
        if (isAlias) {
            executeModelAlias("BehaviX", name, params);
        } else {
            executeModel("BehaviX", name, params);
        }

    }

}
