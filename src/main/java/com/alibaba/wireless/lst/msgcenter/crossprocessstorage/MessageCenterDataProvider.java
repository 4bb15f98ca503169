/*
 * Exposes cross-process preference storage through ContentProvider calls. update writes each
 * ContentValues entry to CrossProcessPrefs as a string and then notifies observers of the URI.
 * getType serves as a read channel whose URI query parameters carry the type, key and value.
 * query, insert and delete do nothing.
 */
package com.alibaba.wireless.lst.msgcenter.crossprocessstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.message.storage.CrossProcessPrefs;

import java.util.Set;

public class MessageCenterDataProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // All three inputs come from the URI's query string, for example
        // type=bool&key=k&value=true; a missing parameter arrives as null.
        String type = uri.getQueryParameter("type");
        String key = uri.getQueryParameter("key");
        String value = uri.getQueryParameter("value");
        // Only "bool" consults stored preferences, passing whether value equals "true"; any other
        // type returns the value parameter unchanged without reading storage.
        if ("bool".equals(type)) {
            return CrossProcessPrefs.loadString(getContext(), key, "true".equals(value));
        } else {
            return value;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Set<String> keys = values.keySet();
        for (String key : keys) {
            CrossProcessPrefs.saveString(getContext(), key, values.getAsString(key));
        }
        // Observers of this URI are notified only after every key in the ContentValues has been
        // saved.
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }
}
