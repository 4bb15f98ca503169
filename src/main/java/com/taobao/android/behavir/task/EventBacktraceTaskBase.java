/*
 * Builds the input for a backtrace task and handles its result. prepare reads the trigger's
 * history event sequence and keeps only the events that match the filter rules in the config's
 * task info. It writes them as a JSON string into the input map inherited from BasePythonTask,
 * together with the config name. onSuccess and onError then forward the returned JSON to
 * BHRNotifyManager and record a success or failure alarm under the task type. mConfig is read by
 * prepare and getFilter, and supplies both the filter rules and the config name.
 */
package com.taobao.android.behavir.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.event.BHREventDataProvider;
import com.taobao.android.behavir.notify.BHRNotifyManager;
import com.taobao.android.behavir.util.AppMonitorUtils;
import com.taobao.android.behavix.safe.BehaviXMonitor;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EventBacktraceTaskBase extends BasePythonTask{
    public static final String TYPE = "py_backtrace";
    private static final String KEY_INPUT_SEQ = "eventSeq";
    private static final String KEY_FILTER_NAME = "filter";
    private static final String KEY_RESULT = "result";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_CODE = "code";
    private static final String CODE_PYTHON_SUCCESS = "200";


    public EventBacktraceTaskBase(@NonNull BHRTaskConfigBase config, @NonNull Object triggerEvent) {
        super(config, triggerEvent);
    }

    @Override
    public void prepare() {
        BHREventDataProvider triggerEvent = getDataProvider();
        if (triggerEvent == null) {
            return;
        }
        // Both early returns leave the input map without an eventSeq entry.
        List<BHREvent> events = triggerEvent.getHistoryEventSequence();
        if (events == null) {
            return;
        }
        JSONArray filterInputJsonArray = getFilter();
        // A missing filter array passes every event through. An empty array makes getFilterInput
        // return null, and the next check turns that into an empty Vector, so a configured but
        // empty filter sends no events.
        Vector<BHREvent> validEvents =
                filterInputJsonArray == null ? new Vector<>(events) : getFilterInput(filterInputJsonArray, events);
        if (validEvents == null) {
            validEvents = new Vector<>();
        }
        getInput().put(KEY_INPUT_SEQ, JSONArray.toJSONString(validEvents));
        // Without a config the name is sent as an empty string rather than omitted.
        getInput().put("configName",mConfig != null ? mConfig.getConfigName():"");
    }


    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Assumes jsonObject is non-null and that its result entry is a Map or absent.
        Map resultMap = (Map) jsonObject.get(KEY_RESULT);
        if (resultMap != null) {
            // The notification is sent whatever the status code is. Only the alarm depends on it.
            BHRNotifyManager.sendMessage(resultMap);
            // Success needs the status code to be exactly the string "200". For example, "500"
            // falls through and raises alarmFailed with code "500", and a missing result raises it
            // with a null code.
            if(TextUtils.equals((String) resultMap.get(KEY_STATUS_CODE),CODE_PYTHON_SUCCESS)){
                AppMonitorUtils.alarmSuccess(TYPE);
                return;
            }
        }
        AppMonitorUtils.alarmFailed(TYPE, resultMap != null ? (String) resultMap.get(KEY_STATUS_CODE) : null,"");

    }
    @Override
    public void onError(JSONObject jsonObject) {
        // The notification goes out even when jsonObject is null; only the alarm logic checks for
        // null.
        BHRNotifyManager.sendMessage(jsonObject);
        if(jsonObject != null){
            try {
                // A model-degrade error suppresses the failure alarm. An exception thrown while
                // checking is swallowed, so the alarm is still raised.
                if(BehaviXMonitor.isWalleModelDegrade(JSON.toJSONString(jsonObject.get("error")))){
                    return;
                }
            }catch (Exception e){

            }
        }
        AppMonitorUtils.alarmFailed(TYPE, jsonObject != null ? (String)jsonObject.get(KEY_CODE) : null,"");
    }

    /**
     * Returns null when there is no config, no task info or no filter key. prepare treats that as
     * "no filtering".
     */
    public JSONArray getFilter() {
        if (mConfig != null) {
            JSONObject taskInfo = mConfig.getTaskInfo();
            if (taskInfo != null) {
                return taskInfo.getJSONArray(KEY_FILTER_NAME);
            }
        }
        return null;
    }

    @Nullable
    private Vector<BHREvent> getFilterInput(JSONArray filter, List<BHREvent> evtSeq) {
        if (filter == null || filter.size() == 0) {
            return null;
        }
        Vector<BHREvent> result = new Vector<>();
        for (BHREvent evt: evtSeq) {
            for (int i = 0; i < filter.size(); i++) {
                JSONObject activeRule = filter.getJSONObject(i);
                String scene = activeRule.getString("scene");
                String actionName = activeRule.getString("actionName");
                String actionType = activeRule.getString("actionType");
                boolean sceneValid = true;
                boolean nameValid = true;
                boolean typeValid = true;
                if (!TextUtils.isEmpty(scene) && !scene.equals(evt.scene)) {
                    sceneValid = false;
                }
                if (!TextUtils.isEmpty(actionName) && !actionName.equals(evt.actionName)) {
                    nameValid = false;
                }
                if (!TextUtils.isEmpty(actionType) && !actionType.equals(evt.actionType)) {
                    typeValid = false;
                }
                if (sceneValid && nameValid && typeValid) {
                    result.add(evt);
                }
            }
        }
        return result;
    }

    @Override
    public String getType() {
        return TYPE;
    }

}
