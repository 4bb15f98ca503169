/*
 * Produces or restores the "ipv" feature for a session. After the condition and switch gates, run
 * takes one of two paths. When enableIPV is on, it runs the compute registered under the alias in
 * IPVName for the "BehaviX" scene. On success it wraps the "result" object in a BehaviXFeature and
 * hands it to an asynchronous featureWrite task. Otherwise, 250 ms later, it reads the newest
 * stored "ipv" feature from the database and registers it with BehaviXFeatureManager, but only
 * when its sessionId equals the input sessionId.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.android.umbrella.link.export.UMUserData;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.feature.BehaviXFeature;
import com.taobao.android.behavix.feature.BehaviXFeatureManager;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskCallback;
import com.taobao.android.behavix.task.BehaviXTaskManager;
import com.taobao.android.behavix.task.BehaviXTaskType;
import com.taobao.android.behavix.task.ComputerCallback;
import com.taobao.android.behavix.task.ComputerManager;
import com.taobao.android.behavix.task.NativeTaskCenter;
import com.taobao.android.behavix.utils.TaskExecutor;
import com.taobao.android.testutils.TestConfigUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPVTask extends BehaviXTask {

    /**
     * Alias passed to runComputeByAlias; it is public and non-final, so a caller may replace it
     * before run.
     */
    public String IPVName = "Detail#new_ipv";

    public IPVTask(BehaviXTaskType taskType, Map<String, Object> inputData, BehaviXTaskCallback taskCallback) {
        super(taskType, inputData, taskCallback);
    }

    @Override
    public void run() {
        // The base run executes before any gate below, so it runs even when this task returns
        // early.
        super.run();
        final String scene;

        // When enableConditionTask is switched off, the condition check is skipped entirely rather
        // than treated as failed.
        if (BehaviXSwitch.getBoolConfig("enableConditionTask", true)) {
            if (!isTaskConditionMeet()) {
                return;
            }
        }

        // The default for this switch is whether TestConfigUtils reports a gray version; when it
        // is true the task does nothing at all.
        if (BehaviXSwitch.getBoolConfig("enableNewIPV", TestConfigUtils.getInstance().isGrayVersion())) {
            return;
        }

        if (BehaviXSwitch.getBoolConfig("enableIPV", false)) {
            // Only bizId and sessionId are forwarded to the compute; scene is kept solely for
            // error logging.
            Map<String, Object> params = new HashMap<String, Object>();
            if (inputData != null && inputData.size() > 0) {
                Object bizId = inputData.get("bizId");
                if (bizId != null) {
                    params.put("bizId", bizId);
                }
                Object sessionId = inputData.get("sessionId");
                if (sessionId != null) {
                    params.put("sessionId", sessionId);
                }
            }

            // scene is final so the anonymous callback can capture it; it is null when there is no
            // input.
            scene = inputData == null ? null : (String) inputData.get("scene");

            ComputerManager.runComputeByAlias("BehaviX", IPVName, params, new ComputerCallback() {
                @Override
                public void onError(String s, String errorCode, String errorMessage, JSONObject jsonObject) {
                    // Joins code and message with an underscore, e.g. "E1" and "timeout" give
                    // "E1_timeout".
                    String errorMsg = errorCode + "_" + errorMessage;
                    BehaviXMonitor.logError(scene, "ipv_task", errorCode, errorMessage, UMUserData.fromArg("scene", scene).putArg("success", false));
                    BehaviXMonitor.recordCommonError("task_excute", s, null, "task_python_error", errorMsg);
                }

                @Override
                public void onSuccess(String s, JSONObject jsonObject) {
                    //写入数据库
                    JSONObject out = jsonObject.getJSONObject("result");
                    // A missing or empty result is logged as ipv_mode_feature_null instead of
                    // being written.
                    if (out != null && out.size() > 0) {
                        BehaviXFeature feature = new BehaviXFeature();
                        // fastjson getLongValue yields 0 when createTime is absent.
                        feature.createTime = out.getLongValue("createTime");
                        feature.fromScene = out.getString("fromScene");
                        feature.featureName = "ipv";
                        // getInnerMap is the JSONObject's own backing map, so the feature shares
                        // it with the compute result.
                        feature.data = out.getInnerMap();

                        // This local map shadows the task's inputData and only carries
                        // featureObject to the featureWrite task.
                        Map<String, Object> inputData = new HashMap<>();
                        inputData.put("featureObject", feature);
                        BehaviXTask writeTask = NativeTaskCenter.getNativeTask("featureWrite", inputData);
                        BehaviXTaskManager.getInstance().executeTaskAsync(writeTask);
                    } else {
                        BehaviXMonitor.logError(scene, "ipv_task", "ipv_mode_feature_null", "ipv_mode_feature_null", UMUserData.fromArg("scene", scene).putArg("success", false));
                        BehaviXMonitor.recordCommonError("task_excute", s, null, "task_python_error", "result empty");
                    }
                }
            });
        } else {
            long nowTime = System.currentTimeMillis();
            // Without a createTime the upper bound is the current time, so the newest stored
            // feature up to now is considered.
            long latestIPVFeatureCreateTime = inputData != null && inputData.get("createTime") != null ? (Long) inputData.get("createTime") : nowTime;
            // If there is no input, or it has no sessionId, the match below can never succeed and
            // nothing is added.
            String sessionId = inputData != null ? (String) inputData.get("sessionId") : "";
            TaskExecutor.getInstance().schedule(null, new Runnable() {
                @Override
                public void run() {
                    // Only the first returned row is used.
                    List<BehaviXFeature> features = NodeStoreHelper.getIPVFromDB("ipv", null, 0, latestIPVFeatureCreateTime, 1);
                    if (features != null && features.size() > 0) {
                        BehaviXFeature localFeature = features.get(0);
                        String sessionId_ = localFeature.data != null ? (String) localFeature.data.get("sessionId") : "";
                        // Both ids must match and be non-empty, e.g. input "s1" with stored "s1"
                        // adds the feature, while a stored "s2" drops it.
                        if (!TextUtils.isEmpty(sessionId) && TextUtils.equals(sessionId_, sessionId)) {
                            BehaviXFeatureManager.getInstance().addFeature(localFeature);
                        }
                    }
                }
            }, 250);
        }
    }

}
