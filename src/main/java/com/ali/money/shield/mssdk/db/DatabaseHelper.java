/*
 * Opens a single SQLite database whose tables come from ITableHelper objects registered by name.
 * getInstance shares one helper using double-checked locking on a volatile field. Helpers must be
 * registered before the database file is first created, because onCreate is the only place they
 * build their schema.
 */
package com.ali.money.shield.mssdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    public static final int DB_VERSION_INIT = 1;

    // Database Name
    public static final String DATABASE_NAME = "mssdk.db";

    public volatile static DatabaseHelper sInstance = null;

    public static HashMap<String, ITableHelper> sTableHelperList = new HashMap<String, ITableHelper>();

    /**
     * Registering a name again replaces the earlier helper. Helpers added after the database
     * already exists are never asked to create their tables.
     */
    public static void addTableHelper(String tableName, ITableHelper tableHelper) {
        sTableHelperList.put(tableName, tableHelper);
    }

    public static DatabaseHelper getInstance(Context context) {

        // Perform double-check locking
        // Only synchronize when instance is null
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; contexts passed in later calls are
                    // ignored.
                    sInstance = new DatabaseHelper(context);
                }
            }
        }

        return sInstance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION_INIT);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // HashMap iteration order is unspecified, so each table's creation must not depend on
        // another's.
        for (Map.Entry<String, ITableHelper> tableHelper : sTableHelperList.entrySet()) {
            tableHelper.getValue().onCreate(db);

        }
    }

    /**
     * This is empty, so raising the version would leave existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
