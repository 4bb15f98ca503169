package com.taobao.message.uikit.media.query.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries one MediaStore table through the content resolver and turns each row into a value object.
 * Columns missing from the projection read as null or 0.
 */
public abstract class BaseMediaDAO {

    public static final String TAG = "BaseMediaDAO";

    public Context context;

    public BaseMediaDAO(Context context) {
        this.context = context;
    }

    public abstract Uri getUri();

    public abstract Object parse(Cursor cursor);

    public List queryList(String[] projection, String selection, String[] selectionArgs) {
        return queryList(projection, selection, selectionArgs, null);
    }

    public List queryList(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getUri(), projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                Object vo = parse(cursor);
                if (vo != null) {
                    list.add(vo);
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "query " + getUri() + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public Object queryOne(String[] projection, String selection, String[] selectionArgs) {
        List list = queryList(projection, selection, selectionArgs);
        return list.isEmpty() ? null : list.get(0);
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }
}
