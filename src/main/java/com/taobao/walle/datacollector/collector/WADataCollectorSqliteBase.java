package com.taobao.walle.datacollector.collector;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.internal.config.OrangeSwitchManager;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

/**
 * WADataCollector sqlite base
 */
public class WADataCollectorSqliteBase extends WADataCollectorBase {
    /**
     * Shared by every sqlite collector. It stays null until the base library loads, so each getDB
     * call retries.
     */
    public static SQLiteDatabase _db = null;
    public static String TABLE_NAME = "dc_raw";

    public static SQLiteDatabase getDB() {
        if(_db != null) {
            return _db;
        }

        // A load result other than 1, or any exception, leaves _db null. Callers report that as
        // -3, which becomes code 1013.
        try {

            OrangeSwitchManager.getInstance().registerSwitchConfig(WADataCollector.getInstance().getContext());
            int result = DAI.loadBaseLib();
            if(result == 1) {
                _db = new SQLiteDatabase();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return _db;
    }

    /**
     * No-op; tables are not created here
     * @param db SQLiteDatabase
     * @throws Exception declared only
     */
    public static void createTable(SQLiteDatabase db) throws Exception {
    }

    /**
     * No-op; tables are not dropped here
     * @throws Exception declared only
     */
    public static void dropTable() throws Exception {
    }

    /**
     * Save data into sqlite db
     * @return inserted row id, or a negative error code
     */
    public long save() {
        if(data == null) {
            // data is empty
            return -2;
        }
        if (getDB() == null) {
            // db is null
            return -3;
        }

        // dataDict is stored as one JSON string. collect_time is the caller's datetime;
        // create_time is the insert time in epoch milliseconds.
        ContentValues newValues = new ContentValues();
        newValues.put("type", data.type);
        newValues.put("subtype", data.subType);
        newValues.put("collect_time", data.datetime);
        newValues.put("data", JSON.toJSONString(data.dataDict));
        newValues.put("create_time", System.currentTimeMillis());

        // Writes to the literal dc_raw table, so a subclass's TABLE_NAME does not change where
        // this goes.
        return getDB().insertWithOnConflict("dc_raw", "", newValues, 0);
    }

    /**
     * Update matching rows in sqlite db
     * @param whereClause Sqlite whereClause
     * @param whereArgs Sqlite whereArgs
     * @return affected rows, or a negative error code
     */
    public int update(String whereClause, String[] whereArgs) {
        // The checks run in this order, so the first one that fails sets the code; e.g. null data
        // with a null whereClause returns -2.
        if(data == null) {
            // data is empty
            return -2;
        }
        if (getDB() == null) {
            // db is null
            return -3;
        }
        if (whereClause == null) {
            // whereClause is null
            return -4;
        }
        if (whereArgs == null) {
            // whereArgs is null
            return -5;
        }

        ContentValues newValues = new ContentValues();
        newValues.put("type", data.type);
        newValues.put("subtype", data.subType);
        newValues.put("collect_time", data.datetime);
        newValues.put("data", JSON.toJSONString(data.dataDict));
        newValues.put("create_time", System.currentTimeMillis());

        // Replaces all five columns of every matching row, and create_time is reset to now.
        return getDB().updateWithOnConflict("dc_raw", newValues, whereClause, whereArgs, 0);
    }

}
