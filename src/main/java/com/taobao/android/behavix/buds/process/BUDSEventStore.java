package com.taobao.android.behavix.buds.process;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.buds.event.IBUDSEvent;
import com.taobao.android.behavix.datacollector.adapter.DataCollectorAdapter;
import com.taobao.android.behavix.datacollector.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Writes the event as a row of buds_user_behavior_seq and gives it the row's seqId. An event that
 * cannot be written stops the pipeline (null).
 */
public class BUDSEventStore implements IBUDSEventProcessor {
    public static final String TABLE = "buds_user_behavior_seq";

    @Override
    public String getName() {
        return "BUDSEventStore";
    }

    @Override
    public IBUDSEvent preProcessEvent(IBUDSEvent event) {
        return event;
    }

    @Override
    public boolean skipProcess(IBUDSEvent event) {
        return false;
    }

    @Override
    public IBUDSEvent processEvent(IBUDSEvent event) {
        if (event == null) {
            return null;
        }
        SQLiteDatabase database = DataCollectorAdapter.getInstance().getBUDSDB();
        if (database == null) {
            return null;
        }
        try {
            long seqId = database.insertWithOnConflict(TABLE, null, toValues(event), SQLiteDatabase.CONFLICT_NONE);
            if (seqId < 0) {
                return null;
            }
            event.setSeqId(seqId);
            return event;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public IBUDSEvent postProcessEvent(IBUDSEvent event) {
        return event;
    }

    private ContentValues toValues(IBUDSEvent event) {
        ContentValues values = new ContentValues();
        values.put("source", UserActionUtils.stringNotNull(event.getSource()));
        values.put("userId", UserActionUtils.stringNotNull(event.getUserId()));
        values.put("sessionId", UserActionUtils.stringNotNull(event.getSessionId()));
        values.put("periodSession", UserActionUtils.stringNotNull(event.getPeriodSessionId()));
        values.put("scene", UserActionUtils.stringNotNull(event.getScene()));
        values.put("actionType", UserActionUtils.stringNotNull(event.getActionType()));
        values.put("actionName", UserActionUtils.stringNotNull(event.getActionName()));
        values.put("bizId", UserActionUtils.stringNotNull(event.getBizId()));
        values.put("extraArg", UserActionUtils.stringNotNull(event.getExtraArg()));
        values.put("actionDuration", event.getActionDuration());
        values.put("actionArgs", UserActionUtils.stringNotNull(event.getActionArgs()));
        values.put("fromScene", UserActionUtils.stringNotNull(event.getFromScene()));
        values.put("toScene", UserActionUtils.stringNotNull(event.getToScene()));
        values.put("isFirstEnter", event.isFirstEnter() ? 1 : 0);
        values.put("createTime", event.getCreateTime());
        values.put("updateTime", event.getUpdateTime());
        values.put("bizArgs", UserActionUtils.stringNotNull(event.getBizArgs()));
        Map<String, String> bizArgsMap = event.getBizArgsMap();
        if (bizArgsMap != null && !bizArgsMap.isEmpty()) {
            values.put("bizArgKVS", JSON.toJSONString(bizArgsMap));
        }
        return values;
    }
}
