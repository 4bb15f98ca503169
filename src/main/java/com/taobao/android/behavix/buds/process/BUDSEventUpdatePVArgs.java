/*
 * Rewrites the business arguments of the latest stored page-view row when a bx pv event is sent
 * again with the update option. The raw bizArgs string is stored as given, and the bizArgs map is
 * serialized to JSON for bizArgKVS. Both are keyed to a row by sessionId, scene and actionType.
 */
package com.taobao.android.behavix.buds.process;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.buds.event.IBUDSEvent;
import com.taobao.android.behavix.buds.pipeline.BUDSEventOption;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新pv事件的args
 */
public class BUDSEventUpdatePVArgs extends BUDSEventUpdateBase {

    private String getSQL() {
        // Targets only the newest row with the same sessionId, scene and actionType. Older rows
        // for that page keep their earlier arguments.
        String s = "UPDATE buds_user_behavior_seq SET bizArgs = ?, bizArgKVS = ? " +
                "WHERE seqId = (SELECT seqId FROM buds_user_behavior_seq     " +
                "WHERE sessionId = ? " +
                "    AND scene = ? AND actionType = ?     " +
                "ORDER BY seqId DESC     " +
                "LIMIT 1);";
        return s;
    }

    @Override
    public boolean skipProcess(IBUDSEvent event) {
        if (TextUtils.equals("bx", event.getSource())
                && TextUtils.equals(event.getActionType(), "pv")
                && BUDSEventOption.BUDSEventOptionUpdateEvent == event.getOption()) {
            return false;
        }
        return true;
    }

    @Override
    public String[] makeSQLArgs(IBUDSEvent event) {
        Map<String, String> bizArgsMap = event.getBizArgsMap();
        // A missing map still yields JSON: an empty map serializes to {}, so bizArgKVS is never
        // null.
        if (bizArgsMap == null) {
            bizArgsMap = new HashMap<>();
        }

        JSONObject bizArgJSONObject = new JSONObject();
        bizArgJSONObject.putAll(bizArgsMap);
        String bizArgKVS = bizArgJSONObject.toJSONString();

        String[] sqlArgs = new String[]{
                //updateArgs
                UserActionUtils.stringNotNull(event.getBizArgs()),
                bizArgKVS,

                //where
                UserActionUtils.stringNotNull(event.getSessionId()),
                UserActionUtils.stringNotNull(event.getScene()),
                UserActionUtils.stringNotNull(event.getActionType())
        };
        return sqlArgs;
    }

    @Override
    public String getName() {
        return "BUDSEventUpdatePVArgs";
    }

    @Override
    public String makeSQLString(IBUDSEvent event) {
        return getSQL();
    }
}
