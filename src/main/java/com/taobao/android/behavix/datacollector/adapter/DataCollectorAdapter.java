package com.taobao.android.behavix.datacollector.adapter;

import com.taobao.android.behavix.datacollector.sqlite.SQLiteDatabase;
import com.taobao.walle.datacollector.WADataCollector;

/**
 * Gives BehaviX's databases: getDB the data collector's (walle's edge-compute database, where the
 * dc_userBehavior_* node tables live), getBUDSDB the BUDS behavior-sequence database, opened on first
 * use; either is null when it can't be opened (e.g. without the native database library).
 */
public class DataCollectorAdapter {
    private static final DataCollectorAdapter sInstance = new DataCollectorAdapter();
    private SQLiteDatabase database;

    public static DataCollectorAdapter getInstance() {
        return sInstance;
    }

    public com.tmall.android.dai.internal.database.SQLiteDatabase getDB() {
        return WADataCollector.getInstance().getDB();
    }

    public synchronized SQLiteDatabase getBUDSDB() {
        if (database == null) {
            try {
                database = new SQLiteDatabase();
            } catch (Throwable e) {
                return null;
            }
        }
        return database;
    }
}
