/*
 * Records each completed scene action as a timestamped row in a SQLite table and counts recent
 * rows to enforce a scene's frequency cap. createTable must run first: it keeps the database in
 * the static mDb that save and overTimes use. While mDb is null, save does nothing and overTimes
 * returns false.
 */
package com.tmall.android.dai.stream;

import android.content.ContentValues;

import com.tmall.android.dai.internal.database.SQLiteDatabase;
import com.tmall.android.dai.internal.database.WhereCondition;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class SceneActionResult {
    public static final String TABLE_NAME = "scene_action_result";
    public static final String COLUMN_ID = "_id";
    public static final String SCENE = "scene";
    public static final String ACTIONTYPE = "action_type";
    public static final String TIME = "time";

    public static SQLiteDatabase mDb;
    public String mScensName;
    public String mActionType;
    public long mTime;

    public SceneActionResult(String scenesName, String actionType) {
        mScensName = scenesName;
        mActionType = actionType;
        mTime = System.currentTimeMillis();
    }

    public static void createTable(SQLiteDatabase db) {
        try {
            mDb = db;
            if(db != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("CREATE TABLE IF NOT EXISTS ").append("\"").append(TABLE_NAME)
                    .append("\"").append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(SCENE).append(" TEXT NOT NULL, ").append(ACTIONTYPE).append(" TEXT, ").
                    append(TIME).append(" INTEGER ").append(")");
                db.execSQL(stringBuilder.toString());
                // Prunes rows older than 30 days (1000*60*60*24*30 = 2,592,000,000 ms), so caps
                // with longer intervals only ever see the last 30 days.
                WhereCondition whereCondition = new WhereCondition(TIME + "<" + (System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30));
                db.delete(TABLE_NAME, whereCondition.getText(), whereCondition.getValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SQLiteDatabase getDb() {
        return mDb;
    }

    /**
     * interval is in seconds and toe is the allowed count; null for either, or no database, means
     * no cap.
     */
    public static boolean overTimes(String scene, Long interval, Long toe) {
        if(interval == null) {
            return false;
        }
        if(toe == null) {
            return false;
        }
        SQLiteDatabase db = getDb();
        if(db == null) {
            return false;
        }

        // Counts rows for the scene newer than now minus interval seconds; with interval 86400 and
        // toe 3, three actions within the last day return true.
        Cursor cursor = db.query(TABLE_NAME, null, SCENE + "=? and " + TIME + "> ?",
                new String[] { scene, System.currentTimeMillis() - 1000 * interval + "" },
                null, null, null, null );
        if(cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() >= toe;
        } finally {
            cursor.close();
        }
    }

    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SCENE, mScensName);
        values.put(ACTIONTYPE, mActionType);
        values.put(TIME, mTime);
        return values;
    }

    public void save() {
        SQLiteDatabase db = getDb();
        if(db == null) {
            return;
        }
        // Each save adds a row with a new autoincrement id, so repeated actions each count toward
        // overTimes.
        db.insertWithOnConflict(TABLE_NAME, "", toContentValues(), 0);
    }
}
