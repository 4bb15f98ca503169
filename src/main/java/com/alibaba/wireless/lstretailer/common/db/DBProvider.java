/*
 * Exposes the app database as a ContentProvider. Each URI is mapped to a table through DbRegistry,
 * and the operation runs on a DbHelper built over RetailerDatabase. An unknown URI or an SQL
 * exception gives a neutral result: null from insert and query, or a count of 0 from delete and
 * update. Errors are logged only when LogConfig is enabled.
 */
package com.alibaba.wireless.lstretailer.common.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.Keep;

import app.db.DbHelper;
import app.db.DbRegistry;
import app.db.RetailerDatabase;
import app.db.TableDefinition;
import app.tracking2.PageTracker;
import app.log.LogConfig;
import app.log.Logger2;

@Keep
public class DBProvider extends ContentProvider {
    public final static String TAG = "DBProvider";
    /**
     * Base content URI string for this provider's authority.
     */
    public final static String DB_PROVIDER = "content://com.alibaba.wireless.lstretailer.common.db.DBProvider";

    public DbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // The helper is built once here and reused by every operation. A custom "usage" hit named
        // "DBProvider_usage" is sent each time the provider is created.
        mDbHelper = new DbHelper(getContext(), RetailerDatabase.getInstance());
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("usage");
        hitBuilder.setControlName(TAG + "_usage");
        hitBuilder.send2();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long id = -1;
        TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
        if (tableDefinition != null) {
            try {
                id = db.insert(tableDefinition.getTableName(), null, values);
            } catch (Exception e) {
                if (LogConfig.isEnabled()) {
                    Logger2.warn(TAG, "insert data error", e);
                }
            }
        }

        // -1 covers both an unknown URI and a failed SQLite insert, so both return null. Otherwise
        // the row id is appended, so a URI ending "/items" with id 5 becomes "/items/5".
        if (id == -1) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The method returns null for an unknown URI or a failed query, so callers must handle a
        // null cursor.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
        if (tableDefinition != null) {
            try {
                // The requested projection is passed through; null returns every column.
                return db.query(tableDefinition.getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
            } catch (Exception e) {
                if (LogConfig.isEnabled()) {
                    Logger2.warn(TAG, "query data error", e);
                }
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
        if (tableDefinition != null) {
            try {
                // count stays 0 when the table is unknown or the delete throws, which looks the
                // same as zero matching rows.
                count = db.delete(tableDefinition.getTableName(), selection, selectionArgs);
            } catch (Exception e) {
                if (LogConfig.isEnabled()) {
                    Logger2.warn(TAG, "delete data error", e);
                }
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
        if (tableDefinition != null) {
            try {
                // As with delete, an unknown URI or an exception reports 0 rows updated.
                count = db.update(tableDefinition.getTableName(), values, selection, selectionArgs);
            } catch (Exception e) {
                if (LogConfig.isEnabled()) {
                    Logger2.warn(TAG, "update data error", e);
                }
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    public DbHelper getmDbHelper() {
        return mDbHelper;
    }
}
