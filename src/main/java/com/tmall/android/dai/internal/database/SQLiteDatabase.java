package com.tmall.android.dai.internal.database;

import android.content.ContentValues;
import android.content.Context;

import com.tmall.android.dai.internal.Constants;
import com.tmall.android.dai.internal.SdkContext;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import java.io.File;

/**
 * The SDK's database (edge_compute.db under the files dir), over the platform SQLite.
 */
public class SQLiteDatabase {

    public static final String DB_NAME = "edge_compute.db";

    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase() {
        Context context = SdkContext.getInstance().getContext();
        File dir = new File(context.getFilesDir() + Constants.Path.DATABASE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(new File(dir, DB_NAME), null);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack == null || nullColumnHack.isEmpty() ? null : nullColumnHack,
                values, conflictAlgorithm);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
                                    int conflictAlgorithm) {
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new Cursor(db.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return new Cursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }
}
