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
}
