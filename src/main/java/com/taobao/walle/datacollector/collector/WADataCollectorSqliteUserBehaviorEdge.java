/*
 * Writes one user-behavior edge record into the dc_userBehavior_edge table, copying seven named
 * entries of the data map as strings plus a creation timestamp from the clock. It uses the
 * database shared with the sqlite base and its return conventions: -2 when no data is set and -3
 * when the database cannot be opened, which WADataCollector turns into error codes.
 */
package com.taobao.walle.datacollector.collector;

import android.content.ContentValues;

/**
 * WADataCollector sqlite user behavior edge
 */
public class WADataCollectorSqliteUserBehaviorEdge extends WADataCollectorSqliteCustomBase {
    public static String TABLE_NAME = "dc_userBehavior_edge";

    /**
     * Save edge data into sqlite db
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
        // A null dataDict throws on this first read, which commit reports as 1011; keys must match
        // exactly.
        newValues.put("leftNode",       stringValue(data.dataDict.get("leftNode")));
        newValues.put("rightNode",      stringValue(data.dataDict.get("rightNode")));
        newValues.put("leftActionType", stringValue(data.dataDict.get("leftActionType")));
        newValues.put("leftActionName", stringValue(data.dataDict.get("leftActionName")));
        newValues.put("rightActionType", stringValue(data.dataDict.get("rightActionType")));
        newValues.put("rightActionName", stringValue(data.dataDict.get("rightActionName")));
        newValues.put("args",           stringValue(data.dataDict.get("args")));
        newValues.put("dc_create_time", System.currentTimeMillis());

        return WADataCollectorSqliteBase.getDB().insertWithOnConflict(TABLE_NAME, "", newValues, 0);
    }

}
