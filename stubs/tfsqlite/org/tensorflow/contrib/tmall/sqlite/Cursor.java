package org.tensorflow.contrib.tmall.sqlite;

/**
 * Stand-in for the Tmall SQLite cursor (org.tensorflow.contrib.tmall.sqlite), over a platform
 * android.database.Cursor.
 */
public class Cursor {

    private final android.database.Cursor cursor;

    public Cursor(android.database.Cursor cursor) {
        this.cursor = cursor;
    }

    public int getCount() {
        return cursor.getCount();
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public int getColumnIndex(String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    public float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    public void close() {
        cursor.close();
    }
}
