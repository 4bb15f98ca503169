/*
 * Describes one table of the on-device store: its database and table names, the SQL to create,
 * index and trim it, a version, and a status-report hook.
 */
package com.taobao.android.behavix.datacollector.table;

import com.taobao.android.behavix.datacollector.sqlite.SQLiteDatabase;

/**
 * 算端表
 */

public interface IBUDSTable {

    String getDBName();

    String getTableName();

    String getCreateTableIndexsSql();

    String getCreateTableSql();

    String getClearLegacyDataSql();

    int getTableVersion();

    void reportBUFSDataStatus(SQLiteDatabase sqLiteDatabase);


}
