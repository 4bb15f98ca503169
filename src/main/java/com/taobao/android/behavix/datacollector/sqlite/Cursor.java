package com.taobao.android.behavix.datacollector.sqlite;

/**
 * The rows of a query on a BehaviX database.
 */
public interface Cursor {

    int getColumnIndex(String columnName);

    int getCount();

    float getFloat(int columnIndex);

    int getInt(int columnIndex);

    long getLong(int columnIndex);

    String getString(int columnIndex);

    boolean moveToNext();

    int getColumnCount();

    void close();
}
