/*
 * Abstract content provider whose subclass supplies the database configuration through getDBDef.
 * onCreate turns that configuration into a DbHelper. Each query, insert, update and delete then
 * resolves its URI to a table through DbRegistry and runs the matching SQLiteDatabase call. An
 * unregistered URI or an exception from the database call is logged and gives a neutral result: 0
 * rows, a null Uri or a null cursor.
 */
package com.alibaba.wireless.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.db.DbConfig;
import app.db.DbHelper;
import app.db.DbRegistry;
import app.db.TableDefinition;
import app.log.Logger2;

public abstract class DBProvider extends ContentProvider{

	/**
	 * These static values are overwritten from the configuration in onCreate, so anything reading
	 * them sees the last provider created.
	 */
	public static String DB_PROVIDER = "content://com.alibaba.wireless.library.db.DBProvider";
	public static String DB_PROVIDER_AUTHORITY = "com.alibaba.wireless.library.db.DBProvider";	
	
	public DbHelper dbHelper;

	@Override
	public boolean onCreate() {
		DbConfig dbDef = this.getDBDef();
		DB_PROVIDER = dbDef.authority;
		DB_PROVIDER_AUTHORITY = dbDef.providerClass;
		dbHelper = new DbHelper(getContext(), dbDef);
		return true;
	}
	

	/**
	 * Called once from onCreate, before dbHelper exists.
	 */
	public abstract DbConfig getDBDef();
	
	public DbHelper getmDbHelper() {
		return dbHelper;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowCount = 0;
		// The database is opened before the URI is checked, so even an unknown URI opens it.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
		if (null != tableDefinition) {
			try {
				rowCount = database.delete(tableDefinition.getTableName(), selection, selectionArgs);
			} catch (Exception e) {
				Logger2.warn("DBProvider", "delete data error", e);
			}
		}
		return rowCount;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		long rowId = -1;
		TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
		if (null != tableDefinition) {
			try {
				rowId = database.insert(tableDefinition.getTableName(), null, values);
			} catch (Exception e) {
				Logger2.warn("DBProvider", "insert data error", e);
			}
		}
		// SQLiteDatabase.insert returns -1 on failure. Together with an unknown table, that gives
		// null, while row 42 would give the request URI with /42 appended.
		if (rowId == -1) {
			return null;
		}
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
		if (null != tableDefinition) {
			try {
				// the requested projection is passed through; null returns every column
				cursor = database.query(tableDefinition.getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
			} catch (Exception e) {
				Logger2.warn("DBProvider", "query data error", e);
			}
		}
		// Callers must handle a null cursor for unknown URIs or failed queries.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		int rowCount = 0;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		TableDefinition tableDefinition = DbRegistry.getTableForUri(uri);
		if (null != tableDefinition) {
			try {
				rowCount = database.update(tableDefinition.getTableName(), values, where, selectionArgs);
			} catch (Exception e) {
				Logger2.warn("DBProvider", "update data error", e);
			}
		}
		return rowCount;
	}
}
