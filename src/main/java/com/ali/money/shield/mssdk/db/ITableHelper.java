package com.ali.money.shield.mssdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the SDK database: it creates its table when the database is first made.
 */
public interface ITableHelper {
    void onCreate(SQLiteDatabase db);
}
