/*
 * Triggers batched uploads of a scene's events through HighwayAdapter.sendSceneEvents, each tagged
 * with a reason string. run prefers userActionNode over baseNode, and batch dispatches on the
 * action type. A leave sends the page-leave reason. An upward or leftward scroll sends the
 * scroll-end reason, at most once per 10 seconds per latest PV node. An expose on a first-enter PV
 * node sends at most one batch after entry and one after a request, each delayed by one second.
 * Other action types send the type itself as the reason. The throttle time and expose markers live
 * in the latest PV node's temp map, so they persist across tasks.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.adapter.HighwayAdapter;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.node.PVNode;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskCallback;
import com.taobao.android.behavix.task.BehaviXTaskType;
import com.taobao.android.behavix.task.TaskUtils;
import com.taobao.android.behavix.utils.TaskExecutor;

import java.util.Map;

public class UploadBatchTask extends BehaviXTask {

    /**
     * Reason strings handed to sendSceneEvents.
     */
    public static final String BXBATCH_SCROLL_END = "BXBatch_ScrollEnd";
    public static final String BXBATCH_PAGE_LEAVE = "BXBatch_PageLeave";
    public static final String BXBATCH_EXPOSE_AFTER_ENTER = "BXBatch_ExposeAfterEnter";
    public static final String BXBATCH_EXPOSE_AFTER_REQUEST = "BXBatch_ExposeAfterRequest";
    public static final String BXBATCH_EXPOSE_AFTER_ENTER_AND_REQUEST = "BXBatch_ExposeAfterEnterAndRequest";

    public UploadBatchTask(BehaviXTaskType taskType, Map<String, Object> inputData, BehaviXTaskCallback taskCallback) {
        super(taskType, inputData, taskCallback);
    }

    private void autoSceneBatch(String scene, String batchReason) {
        // The alias wins when non-empty; otherwise the raw scene name is sent.
        String alias = TaskUtils.getAlias(scene);
        String sceneName = !TextUtils.isEmpty(alias) ? alias : scene;
        HighwayAdapter.getInstance().sendSceneEvents(sceneName,batchReason);
    }

    private void batch(final String scene, String actionType, UserActionNode userActionNode, BaseNode baseNode) {
        // actionType must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (actionType) {
            case "leave":
                leaveAutoTrack(scene);
                break;
            case "scroll":
                scrollAutoTrack(scene, userActionNode, baseNode);
                break;
            case "expose":
                exposeAutoTrack(scene, userActionNode, baseNode);
                break;
            default:
                // Any other action type becomes the reason itself, e.g. "click".
                autoSceneBatch(scene, actionType);
        }
    }

    private boolean canScrollGapBatch(String scene, UserActionNode userActionNode, BaseNode baseNode) {
        Object scrollBatchTimeObj = null;
        long scrollBatchTime = 0;
        // Without a node that has both a scene and a sessionId, no scroll batch is allowed.
        if (userActionNode != null && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(userActionNode.sessionId)) {
            UserActionNode pvNode = NodeStoreHelper.getTheLatestPVNode(scene, userActionNode.sessionId);
            scrollBatchTimeObj = pvNode != null ? pvNode.getTempMapKV("scroll_batch_time") : null;
        } else if (baseNode != null && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(baseNode.sessionId)) {
            PVNode pvNode = (PVNode) NodeStoreHelper.getTheLatestNewPVNode(scene, baseNode.sessionId);
            scrollBatchTimeObj = pvNode != null ? pvNode.getTempMapKV("scroll_batch_time") : null;
        } else {
            return false;
        }

        // A missing or non-Long stored time counts as 0, so the first scroll of a page always
        // passes the gap check.
        scrollBatchTime = scrollBatchTimeObj instanceof Long ? (long) scrollBatchTimeObj : 0;
        long nowTime = System.currentTimeMillis();
        long lastBatchGap = nowTime - scrollBatchTime;
        // 本地数据做时间间隔控制
        if (lastBatchGap < 10 * 1000) {
            // Example: last batch at 1000 ms and now 8000 gives a gap of 7000, which is blocked;
            // at 12000 the gap is 11000 and the batch is allowed.
            return false;
        }
        return true;
    }

    /**
     * 处理无尾曝光事件上报，需要保证入场或者请求后才上报
     *
     * @param scene 页面
     * @param map   公共参数
     */
    private void doExposeBatch(String scene, Map<String, Object> map) {
        if (map == null) {
            return;
        }
        String batchReason = "";
        // Bit 1 marks the first expose since entering, and bit 2 the first expose after a request
        // was recorded in the map.
        int shouldBatchFlag = 0;
        if (map.get("pv_first_expose") == null) {
            shouldBatchFlag += 1;
            // The marker is written immediately, so later exposes on the same PV node do not
            // trigger this batch again.
            map.put("pv_first_expose", true);
        }

        // Bit 2 can only be set once pv_requested is present in the temp map.
        if (map.get("pv_requested") != null && map.get("request_first_expose") == null) {
            shouldBatchFlag += 2;
            map.put("request_first_expose", true);
        }
        if (shouldBatchFlag == 0) {
            // 无需上报
            return;
        }
        // Flag values are only 1 to 3 here, e.g. a first expose with a request already recorded
        // gives 3 and the combined reason.
        switch (shouldBatchFlag) {
            case 1:
                batchReason = BXBATCH_EXPOSE_AFTER_ENTER;
                break;
            case 2:
                batchReason = BXBATCH_EXPOSE_AFTER_REQUEST;
                break;
            case 3:
                batchReason = BXBATCH_EXPOSE_AFTER_ENTER_AND_REQUEST;
                break;
        }
        // Copied into a final local so the delayed runnable can capture it; the batch is sent one
        // second after the expose.
        final String batchReasonFinal = batchReason;
        // 延时1s
        TaskExecutor.getInstance().schedule(null, new Runnable() {
            @Override
            public void run() {
                autoSceneBatch(scene, batchReasonFinal);
            }
        }, 1000);
    }

    private void exposeAutoTrack(String scene, UserActionNode userActionNode, BaseNode baseNode) {
        if (userActionNode != null && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(userActionNode.sessionId)) {
            UserActionNode pvNode = NodeStoreHelper.getTheLatestPVNode(scene, userActionNode.sessionId);
            // Only PV nodes flagged isFirstEnter take part; their temp map carries the markers
            // between tasks.
            if (pvNode != null && pvNode.isFirstEnter) {
                Map<String, Object> map = pvNode.getTempMap();
                doExposeBatch(scene, map);
            }
        } else if (baseNode != null && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(baseNode.sessionId)) {
            PVNode pvNode = (PVNode) NodeStoreHelper.getTheLatestNewPVNode(scene, baseNode.sessionId);
            if (pvNode != null && pvNode.isFirstEnter) {
                Map<String, Object> map = pvNode.getTempMap();
                doExposeBatch(scene, map);
            }
        }
    }

    private void leaveAutoTrack(String scene) {
        // A null scene sends nothing.
        if (scene == null) {
            return;
        }
        autoSceneBatch(scene, BXBATCH_PAGE_LEAVE);
    }

    private void scrollAutoTrack(String scene, UserActionNode userActionNode, BaseNode baseNode) {
        JSONObject actionArgsJSON = null;
        if (userActionNode != null) {
            actionArgsJSON = userActionNode.actionArgsJSON;
        } else if (baseNode != null) {
            actionArgsJSON = baseNode.actionArgsJSON;
        }

        // Without action arguments the scroll direction is unknown, so nothing is sent.
        if (actionArgsJSON == null) {
            return;
        }
        // 向上或向左
        double speedX = actionArgsJSON.getDoubleValue("scrollSpeedX");
        double speedY = actionArgsJSON.getDoubleValue("scrollSpeedY");
        // Both speeds non-negative, or missing and read as 0, means no batch; e.g. speedX 0 with
        // speedY -3.5 goes on.
        if (speedX >= 0 && speedY >= 0) {
            return;
        }
        // 需要根据间隔规则进行上报
        if (!canScrollGapBatch(scene, userActionNode, baseNode)) {
            return;
        }
        //records time
        if (userActionNode != null && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(userActionNode.sessionId)) {
            // The batch time is stamped before sending, which starts the next 10-second window.
            UserActionNode pvNode = NodeStoreHelper.getTheLatestPVNode(scene, userActionNode.sessionId);
            if (pvNode != null) {
                pvNode.putTempMapKV("scroll_batch_time", System.currentTimeMillis());
            }
        }
        if (baseNode != null && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(baseNode.sessionId)) {
            PVNode pvNode = (PVNode) NodeStoreHelper.getTheLatestNewPVNode(scene, baseNode.sessionId);
            if (pvNode != null) {
                pvNode.putTempMapKV("scroll_batch_time", System.currentTimeMillis());
            }
        }

        // Reached only after the direction and gap checks have passed.
        autoSceneBatch(scene, BXBATCH_SCROLL_END);
    }

    @Override
    public void run() {
        super.run();
        if (inputData == null) {
            return;
        }

        UserActionNode userActionNode = (UserActionNode) inputData.get("userActionNode");
        BaseNode baseNode = (BaseNode) inputData.get("baseNode");

        // When both nodes are present, only userActionNode is batched.
        if (userActionNode != null) {
            batch(userActionNode.scene, userActionNode.actionType, userActionNode, null);
        } else if (baseNode != null) {
            batch(baseNode.scene, baseNode.actionType, null, baseNode);
        }

    }

}
