/*
 * Writes one user-behavior node record into the dc_userBehavior_node table, copying sixteen named
 * entries of the data map as strings plus a dc_create_time timestamp. It extends the generic
 * sqlite collector directly, reusing its shared database and its return values: -2 for missing
 * data and -3 when the database cannot be opened.
 */
package com.taobao.walle.datacollector.collector;

import android.content.ContentValues;

/**
 * WADataCollector sqlite user behavior node
 */
public class WADataCollectorSqliteUserBehaviorNode extends WADataCollectorSqliteBase {
    /**
     * This hides the base TABLE_NAME and only save uses it; update is inherited unchanged, so an
     * update routed here still writes to dc_raw.
     */
    public static String TABLE_NAME = "dc_userBehavior_node";

    /**
     * Save node data into sqlite db
     * @return inserted row id, or a negative error code
     */
    public long save() {
        if(data == null) {
            // data is empty
            return -2;
        }
        if (WADataCollectorSqliteBase.getDB() == null) {
            // db is null
            return -3;
        }

        ContentValues newValues = new ContentValues();
        // A null dataDict throws on this first read, which commit reports as 1011; keys are
        // case-sensitive and must match the caller's map exactly.
        newValues.put("sessionId",      stringValue(data.dataDict.get("sessionId")));
        newValues.put("bizId",          stringValue(data.dataDict.get("bizId")));
        newValues.put("scene",          stringValue(data.dataDict.get("scene")));
        // createTime and updateTime come from the caller's map, unlike dc_create_time below, which
        // is taken from the device clock in milliseconds.
        newValues.put("createTime",     stringValue(data.dataDict.get("createTime")));
        newValues.put("updateTime",     stringValue(data.dataDict.get("updateTime")));
        newValues.put("userId",         stringValue(data.dataDict.get("userId")));
        newValues.put("actionType",     stringValue(data.dataDict.get("actionType")));
        newValues.put("actionName",     stringValue(data.dataDict.get("actionName")));
        newValues.put("actionDuration", stringValue(data.dataDict.get("actionDuration")));
        newValues.put("actionArgs",     stringValue(data.dataDict.get("actionArgs")));
        newValues.put("bizArgs",        stringValue(data.dataDict.get("bizArgs")));
        newValues.put("isFirstEnter",   stringValue(data.dataDict.get("isFirstEnter")));
        newValues.put("fromScene",      stringValue(data.dataDict.get("fromScene")));
        newValues.put("toScene",        stringValue(data.dataDict.get("toScene")));
        newValues.put("dc_create_time", System.currentTimeMillis());
        newValues.put("reserve1",       stringValue(data.dataDict.get("reserve1")));
        newValues.put("reserve2",       stringValue(data.dataDict.get("reserve2")));

        // The returned row id becomes rowid in commit: a positive value is success, while 0 or a
        // negative value goes through getErrCode.
        return WADataCollectorSqliteBase.getDB().insertWithOnConflict(TABLE_NAME, "", newValues, 0);
    }

}
