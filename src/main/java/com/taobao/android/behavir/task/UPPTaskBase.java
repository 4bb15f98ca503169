/*
 * Runs a task whose result may show a notification in the web layer. start runs only when
 * isSatisfy allows it, and prepare fills the input map with trigger details, the current
 * page-enter event and the user id. onSuccess posts a JS notification when the result says it
 * should be displayed. onError may post one, depending on a per-error-code config map and a global
 * switch, and always commits an error event to UT. notifyShow and isSatisfy both rely on
 * isHadLeave, which compares the trigger event's sessionId with the decision engine's latest enter
 * and leave events to decide whether the user has moved away from the page.
 */
package com.taobao.android.behavir.task;

import android.support.annotation.NonNull;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.event.BHREventDataProvider;
import com.taobao.android.behavir.util.WalleUtils;
import com.taobao.android.behavix.status.GlobalBehaviX;
import com.taobao.statistic.TBS;

import java.util.Map;

public class UPPTaskBase extends BasePythonTask{
    public static final String TYPE = "python_save_money";
    private static final String TAG = "BHRUPPTask";


    public UPPTaskBase(@NonNull BHRTaskConfigBase config, @NonNull Object triggerEvent) {
        super(config, triggerEvent);
    }


    @Override
    public void start() {
        // When the task JSON sets onPage and the user has already left the trigger's page, the
        // task is never started.
        if (isSatisfy()) {
            super.start();
        }
    }



    @Override
    public void prepare() {
        // Only the input map is null-checked here; mConfig is dereferenced directly on the next
        // lines.
        if(getInput() == null){
            return;
        }
        getInput().put("trigger","BehaviR");
        getInput().put("triggerName", mConfig.getConfigName());
        if (mTriggerEvent instanceof BHREvent) {
            BHREvent bhrEvent = (BHREvent) mTriggerEvent;
            getInput().put("triggerEvent", bhrEvent.toJsonObject().toJSONString());
        }
        BHREventDataProvider dataProvider = getDataProvider();
        if (dataProvider != null) {
            BHREvent bhrEvent = dataProvider.currentEnterEvent();
            if (bhrEvent != null) {
                getInput().put("pvEvent", bhrEvent.toJsonObject().toJSONString());
            }
        }
        getInput().put("userId", GlobalBehaviX.userId);
    }




    @Override
    public void onSuccess(JSONObject jsonObject) {
        Map resultMap = (Map) jsonObject.get("result");
        if (resultMap != null) {
            Object shouldDisplay = resultMap.get("shouldDisplay");
            // Only an actual Boolean true triggers the notification; a string such as "true" is
            // ignored.
            if (shouldDisplay instanceof Boolean ? (Boolean) shouldDisplay : false) {
                notifyShow(resultMap.get("trackParams"));
            }
        }
    }

    @Override
    public void onError(JSONObject jsonObject) {
        Map<Integer, Boolean> failedPostErrorCodeBlackList = BHRConfigCenter.getInstance().getFailedPostErrorCodeBlackList();

        int errorCode = WalleUtils.getErrorCode(jsonObject);
        // A null map lets every error code through. Otherwise the code must map to true, so a code
        // that is absent or mapped to false suppresses the notification. The config switch must
        // also be on.
        boolean failedPostWhiteErrorCode = failedPostErrorCodeBlackList == null ||
                (failedPostErrorCodeBlackList.get(errorCode) != null && failedPostErrorCodeBlackList.get(errorCode) == true);
        if (failedPostWhiteErrorCode && BHRConfigCenter.getInstance().isEnableFailedPostNotification()) {
            notifyShow(jsonObject.get("trackParams"));
        }
        // The UT event is committed whether or not a notification was posted.
        commitErrorToUT(jsonObject);
    }

    private void notifyShow(Object trackParams) {
        String event ="kBHRUPPJSNotificationName";
        String instanceId = "";
        if (mTriggerEvent instanceof BHREvent) {
            BHREvent bhrEvent = (BHREvent) mTriggerEvent;
            instanceId = bhrEvent.sessionId;
        }
        // The notification is dropped if the page has been left.
        if (isHadLeave()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // instanceId is added only for BHREvent triggers; for other triggers the payload carries
        // just trackParams.
        if (mTriggerEvent instanceof BHREvent) {
            jsonObject.put("instanceId",instanceId);
        }
        jsonObject.put("trackParams", trackParams);
        WVStandardEventCenter.postNotificationToJS(event, jsonObject.toJSONString());
    }

    /**
     * 上报错误码和错误信息到 UT, errorCode 为 85 或 86 时额外附带 level=2
     */
    private void commitErrorToUT(Map<String,Object> jsonObject) {
        int errorCode =WalleUtils.getErrorCode(jsonObject);
        Object errorMsg = jsonObject.get("error");
        // For example, error code 85 with error "timeout" builds
        // "errorCode=85,errorMsg=timeout,level=2,". Any other code stops after the trailing comma
        // of errorMsg.
        StringBuilder carkey = new StringBuilder();
        String level ="";
        carkey.append("errorCode=");
        carkey.append(errorCode);
        carkey.append(",");
        carkey.append("errorMsg=");
        carkey.append(errorMsg);
        carkey.append(",");
        if(errorCode == 85|| errorCode == 86){
            carkey.append("level=");
            level ="2";
            carkey.append(level);
        }
        TBS.Ext.commitEvent(19999, "BehaviR_UPP_Save_Money",
                null,null, new String[]{carkey.toString()});
    }

    /**
     * When there is no task JSON or onPage is false, the task always starts.
     */
    private boolean isSatisfy() {
        if (mTaskJson != null &&
                mTaskJson.getBooleanValue("onPage")) {
            return !isHadLeave();
        }
        return true;
    }

    /**
     * Counts as left if the latest enter event belongs to a different session, or if the latest
     * leave event belongs to this session. For example, a trigger session "A" with a latest enter
     * "B" returns true. For a trigger that is not a BHREvent, instanceId stays "", so any latest
     * enter event whose sessionId differs from "" counts as a leave.
     */
    private boolean isHadLeave() {
        String instanceId = "";
        if (mTriggerEvent instanceof BHREvent) {
            BHREvent bhrEvent = (BHREvent) mTriggerEvent;
            instanceId = bhrEvent.sessionId;
        }
        // 页面切走了
        BHREvent latestEnterEvent = BHRDecisionEngine.getInstance().getLatestEnterEvent();
        boolean hadEnter = latestEnterEvent != null && !TextUtils.equals(latestEnterEvent.sessionId, instanceId);

        BHREvent latestLeaveEvent = BHRDecisionEngine.getInstance().getLatestLeaveEvent();
        boolean hadLeave = (latestLeaveEvent != null && TextUtils.equals(latestLeaveEvent.sessionId, instanceId));

        return hadEnter || hadLeave;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
