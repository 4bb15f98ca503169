package com.taobao.walle.datacollector.collector;

import android.content.ContentValues;

import java.util.Map;

/**
 * Saves a piece of data into the table named by its subtype, one column per value of its
 * dataDict, with the insert time in dc_create_time.
 */
public class WADataCollectorSqliteCustomBase extends WADataCollectorSqliteBase {

    @Override
    public long save() {
        if (data == null) {
            return -2;
        }
        if (getDB() == null) {
            return -3;
        }
        ContentValues newValues = new ContentValues();
        if (data.dataDict != null) {
            for (Map.Entry<String, Object> entry : data.dataDict.entrySet()) {
                newValues.put(entry.getKey(), stringValue(entry.getValue()));
            }
        }
        newValues.put("dc_create_time", System.currentTimeMillis());
        return getDB().insertWithOnConflict(data.subType, "", newValues, 0);
    }
}
