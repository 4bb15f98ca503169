/*
 * Base for one table: it holds the table name and the database name that DbRegistry assigns at
 * registration, and implements the create and upgrade steps that DbHelper calls.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class TableDefinition {

    public String tableName;
    public String dbName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String name) {
        tableName = name;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * 表格创建
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * 表格升级
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
