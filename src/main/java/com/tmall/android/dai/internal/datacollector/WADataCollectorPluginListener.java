/*
 * Turns each collector event, except those with subtype acce or gyro, into a UserTrackDO and
 * matches it against the models registered with Ut triggers. It then queues a compute task for
 * each model whose trigger fires. onReceiveData builds the record and a string parameter map, asks
 * handleTrigger for the names of the matching models, then submits each name with its own copy of
 * the parameters. Batch counters are stored on the trigger data objects, so their counts carry
 * over from one event to the next.
 */
package com.tmall.android.dai.internal.datacollector;

import com.taobao.walle.datacollector.core.WADataCollectorData;
import com.taobao.walle.datacollector.core.WADataCollectorListener;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.compute.ComputeServiceImpl;
import com.tmall.android.dai.internal.usertrack.UserTrackDO;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerType;
import com.tmall.android.dai.model.DAIModelTriggerUTBaseData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WADataCollectorPluginListener implements WADataCollectorListener {

    /**
     * Returns null when there are no models; otherwise returns the names of the models whose first
     * matching Ut trigger fires. Triggers of another type, with unreadable data, or that do not
     * match are skipped. Every path after a match breaks out of the trigger loop, so a model is
     * judged only by its first matching trigger.
     */
    private Set<String> handleTrigger(Set<DAIModel> daiModels, UserTrackDO utDo) {
        if (daiModels == null || daiModels.isEmpty()) {
            return null;
        }

        Set<String> daiModelSet = new HashSet<>();
        for (DAIModel daiModel : daiModels) {
            Iterator it = daiModel.getTriggers().iterator();
            while (it.hasNext()) {
                DAIModelTrigger trigger = (DAIModelTrigger) it.next();
                if (trigger.getType() != DAIModelTriggerType.Ut) {
                    continue;
                }

                DAIModelTriggerUTBaseData triggerConditions =
                        null;
                try {
                    // If the cast or getData throws, triggerConditions stays null and the trigger
                    // is skipped instead of failing the whole event.
                    triggerConditions = (DAIModelTriggerUTBaseData) trigger.getData();
                } catch (Exception e) {
                }

                if (triggerConditions == null) {
                    continue;
                }

                if (!triggerConditions.matchModelTrigger(utDo)) {
                    continue;
                }

                // A batch of 1 or less fires on every match. A larger batch counts matches and
                // fires on every batch-th one: batch 3 fires on the third match, resets the
                // counter to 0, and fires again on the sixth.
                if (triggerConditions.getBatch() <= 1) {
                    daiModelSet.add(daiModel.getName());
                    break;
                }

                triggerConditions.setCurrentBatchNum(triggerConditions.getCurrentBatchNum() + 1);
                if (triggerConditions.getCurrentBatchNum() >= triggerConditions.getBatch()) {
                    triggerConditions.setCurrentBatchNum(0);
                    daiModelSet.add(daiModel.getName());
                }
                break;
            }
        }
        return daiModelSet;
    }

    public void onReceiveData(WADataCollectorData data) {
        // Events with these two subtypes are dropped before any model lookup or record building.
        if ( data.subType.equals("acce") || data.subType.equals("gyro") ) {
            return;
        }

        // The compute service is cast to ComputeServiceImpl to reach getTriggerModels, which
        // returns the models registered for Ut triggers.
        Set<DAIModel> daiModels = ((ComputeServiceImpl)
                SdkContext.getInstance().getModelComputeService()).getTriggerModels(DAIModelTriggerType.Ut);

        UserTrackDO utDo = new UserTrackDO();
        // The page name joins type and subtype with a dot, so type "a" and subtype "b" give "a.b".
        // Every collector event carries the same fixed event id.
        utDo.setPageName(data.type + "." + data.subType);
        utDo.setEventId(-19999);
        if (data.dataDict != null && data.dataDict.get("arg1") != null) {
            utDo.setArg1(data.dataDict.get("arg1").toString());
        }
        if (data.dataDict != null && data.dataDict.get("arg2") != null) {
            utDo.setArg2(data.dataDict.get("arg2").toString());
        }
        if (data.datetime != null) {
            utDo.setArg3(data.datetime);
        }

        // params stays null when dataDict is null. Null values are skipped and every other value
        // is stored through toString. If an exception is thrown while copying, the entries already
        // copied remain in params.
        Map<String, String> params = null;
        try {
            if (data.dataDict != null) {
                params = new HashMap<>();
                String value;
                for (Map.Entry<String, Object> entry : data.dataDict.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    value = entry.getValue().toString();
                    if (value != null) {
                        params.put(entry.getKey(), value);
                    }
                }
                utDo.setArgs(params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<String> daiModelSet = null;
        // An exception inside handleTrigger is logged and leaves daiModelSet null, so no task is
        // queued for this event.
        try {
            daiModelSet = handleTrigger(daiModels, utDo);
        } catch (Exception e) {
            LogUtil.logE("WADataCollectorPlugin", e.toString());
        }

        if (daiModelSet == null) {
            return;
        }

        Map<String, Object> input = null;
        for (String daiModel : daiModelSet) {
            // Each task gets a fresh copy of params, or null input when dataDict was null, so
            // queued tasks never share one mutable map.
            input = null;
            if (params != null) {
                input = new HashMap<>();
                input.putAll(params);
            }
            SdkContext.getInstance().getModelComputeService().addComputeTask(daiModel, input, DAIComputeService.TaskPriority.NORMAL, null);
        }
    }
}
