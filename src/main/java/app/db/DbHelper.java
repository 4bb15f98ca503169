/*
 * Opens the SQLite database described by a DbConfig and delegates table creation and upgrades to
 * each TableDefinition registered in DbRegistry.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, DbConfig dbConfig) {
        // Passing null uses the default cursor factory; a version above the stored one triggers
        // onUpgrade.
        super(context, dbConfig.getDbName(), null, dbConfig.getVersion());
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase sqLiteDatabase = null;
        // Any failure while opening is swallowed, so callers get null instead of an exception and
        // must check for it.
        try {
            sqLiteDatabase = super.getWritableDatabase();
        } catch (Exception e) {
        }

        return sqLiteDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        List<TableDefinition> tabList = DbRegistry.getAllTables();
        // getAllTables returns null when nothing is registered, so both callbacks return early in
        // that case.
        if (tabList == null || tabList.size() == 0) {
            return;
        }
        for (TableDefinition td : tabList) {
            td.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<TableDefinition> tabList = DbRegistry.getAllTables();
        if (tabList == null || tabList.size() == 0) {
            return;
        }
        for (TableDefinition td : tabList) {
            td.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
