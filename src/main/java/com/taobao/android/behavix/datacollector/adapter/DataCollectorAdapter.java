package com.taobao.android.behavix.datacollector.adapter;

import com.taobao.android.behavix.datacollector.sqlite.SQLiteDatabase;

/**
 * Gives BehaviX's user-behavior database, opened on first use; null when it can't be opened (e.g.
 * without the native database library).
 */
public class DataCollectorAdapter {
    private static final DataCollectorAdapter sInstance = new DataCollectorAdapter();
    private SQLiteDatabase database;

    public static DataCollectorAdapter getInstance() {
        return sInstance;
    }

    public synchronized SQLiteDatabase getDB() {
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
