/*
 * Holds the registered table definitions in a process-wide singleton and prepares them on a given
 * database. For each table, executeTableInit runs the create, index and trim SQL in that order,
 * then asks the table to report its data status.
 */
package com.taobao.android.behavix.datacollector.table;

import android.text.TextUtils;

import com.taobao.android.behavix.datacollector.sqlite.SQLiteDatabase;
import com.taobao.android.behavix.safe.BehaviXMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端计算表管理 负责表的创建和管理
 */

public class BUDSTableManager {

    /**
     * Lazily created with double-checked locking; the field is volatile.
     */
    private static volatile BUDSTableManager mInstance;

    List<IBUDSTable> tables;

    private BUDSTableManager() {
        tables = new ArrayList<>();

        //注册所有的table
        register(new UserBehaviorSequenceTable());
    }

    /**
     * The fast path reads the volatile field without locking. The synchronized block checks again,
     * so only one instance is ever built.
     */
    public static BUDSTableManager getInstance() {
        if (null != mInstance) {
            return mInstance;
        }
        synchronized (BUDSTableManager.class) {
            if (null == mInstance) {
                mInstance = new BUDSTableManager();
            }
            return mInstance;
        }
    }

    /**
     * Null tables are ignored. Registering the same table twice would initialize it twice.
     */
    public void register(IBUDSTable table) {
        if (null != table) {
            tables.add(table);
        }
    }

    //初始化所有的表
    public void executeTableInit(SQLiteDatabase database) {
        if (null == database) {
            return;
        }

        for (IBUDSTable table : tables) {
            if (null == table) {
                continue;
            }

            String creatTableSql = table.getCreateTableSql();
            String createTableIndexsSql = table.getCreateTableIndexsSql();
            String clearLegacyDataSql = table.getClearLegacyDataSql();

            // Creation must come before indexing and trimming, because both refer to the table.
            // Any throwable is recorded and skips the rest of this table's steps, while the loop
            // moves on to the next table.
            try {
                if (!TextUtils.isEmpty(creatTableSql)) {
                    database.execSQL(creatTableSql);
                }
                if (!TextUtils.isEmpty(createTableIndexsSql)) {
                    database.execSQL(createTableIndexsSql);
                }
                if (!TextUtils.isEmpty(clearLegacyDataSql)) {
                    database.execSQL(clearLegacyDataSql);
                }
                table.reportBUFSDataStatus(database);
            } catch (Throwable throwable) {
                BehaviXMonitor.recordThrowable(
                        "BUDSTableManager.createTables",
                        null,
                        null,
                        throwable);
            }
        }
    }
}
