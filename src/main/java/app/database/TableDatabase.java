/*
 * Keeps TrackRecord rows in a SQLite database that each process has to itself, and reads them back
 * with SQL built from table names and clauses. query, insert, delete and count2 all call
 * getDatabase first. It opens the writable database through the helper and checks once per table
 * that the table exists, creating it if missing and caching the outcome in tableReady. Records map
 * onto the columns ts, common and args: they are written with getTimestamp, serialize and
 * joinFields and read back with setTimestamp, parse and splitFields. Most failures are caught and
 * reported through logError rather than thrown.
 */
package app.database;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.text.TextUtils;

import app.sdk.core.track.TrackEvents2;
import app.track2.TrackRecord;
import app.util.system.ExceptionFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TableDatabase {

    public DatabaseHelper helper;

    public String dbName;

    public Context context;

    /**
     * Holds the per-table result of the existence check. It is used only by getDatabase, and the
     * callers of getDatabase in this class are synchronized.
     */
    public HashMap<String, Boolean> tableReady = new HashMap<>();
    /**
     * Holds the message of the last exception thrown during insert; nothing else in this class
     * writes it.
     */
    public String lastError;

    public TableDatabase(Context context, String name) {
        this.context = context.getApplicationContext();

        // Putting the process name first gives each process of the app its own database file. For
        // example, process "a.b:push" with name "x" gives "a_b-push_x".
        String processName = buildProcessPrefix();
        dbName = processName + name;
        helper = new DatabaseHelper(context.getApplicationContext(), dbName);
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * Looks for the running-process entry whose pid matches this one. Returns "" when none matches
     * or the lookup throws, which leaves the database name without a prefix.
     */
    public final String buildProcessPrefix() {
        try {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    String msg = "get process name "+processInfo.processName;
                    return processInfo.processName.replace(":","-").replace(".","_")+"_";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param limit <=0 不限制数量
     */
    public synchronized List<TrackRecord> query(String tableName, String where, String orderBy, int limit) {
        // The list stays immutable and empty when the database cannot be opened. On a read failure
        // it holds the rows read before the failure, or none if the SQL itself fails.
        List<TrackRecord> results = Collections.emptyList();

        SQLiteDatabase db = getDatabase(tableName);
        if (db == null) {
            return results;
        }

        // Clauses are joined in word for word, so where and orderBy must be valid SQL. With limit
        // 20 the tail is " LIMIT 20"; with 0 or less there is no tail.
        String sql = "SELECT * FROM " + tableName +
                (TextUtils.isEmpty(where)?"":(" WHERE " + where)) +
                (TextUtils.isEmpty(orderBy)?"":(" ORDER BY " + orderBy)) +
                (limit<=0?"":" LIMIT "+limit);
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, null);
            results = new ArrayList<TrackRecord>();
            while (cur != null && cur.moveToNext()) {
                TrackRecord record = new TrackRecord();
                int idx = cur.getColumnIndex("ts");
                if (idx != -1) {
                    record.setTimestamp(cur.getLong(idx));
                }
                idx = cur.getColumnIndex("common");
                if(idx != -1) {
                    record.parse(cur.getString(idx));
                }
                idx = cur.getColumnIndex("args");
                if(idx != -1) {
                    record.splitFields(cur.getString(idx));
                }
                results.add(record);
            }
        } catch (Throwable t) {
            logError(t);
        } finally {
            // The cursor and the database go back to the helper on every path, including failures.
            helper.closeCursor(cur);
            helper.release(db);
        }
        return results;
    }

    public synchronized int insert(String tableName, List<TrackRecord> records) {
        int ret = 0;
        if (records == null || records.size() == 0) {
            return ret;
        }
        SQLiteDatabase db = getDatabase(tableName);
        if (db == null) {
            return ret;
        }
        try {
            // One ContentValues is reused and cleared after each row, so values from one row never
            // carry into the next insert.
            ContentValues cv = new ContentValues();
            db.beginTransaction();
            for (int i = 0; i < records.size(); i++) {
                TrackRecord record = records.get(i);
                cv.put("ts", record.getTimestamp());
                cv.put("common", record.serialize());
                cv.put("args", record.joinFields());

                long rowId = db.insert(tableName, null, cv);
                // insert returns -1 for a rejected row. Only accepted rows add to the returned
                // count, so a partly failed batch returns less than records.size().
                if (rowId != -1) {
                    ret++;
                } else {
                    String msg = "insert tabale " + tableName + " fail";
                }
                cv.clear();

            }
        } catch (Throwable t) {
            lastError = t.getLocalizedMessage();
            logError(t);
        } finally {
            try {
                // Success is marked in finally, so rows inserted before an exception are still
                // committed when endTransaction runs.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logError(e);
            }
            try {
                db.endTransaction();
            } catch (Exception e) {
                logError(e);
            }
            helper.release(db);
        }

        return ret;
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        int ret = 0;
        SQLiteDatabase db = getDatabase(table);
        if (db == null) {
            return ret;
        }
        try {
            ret=db.delete(table, whereClause, whereArgs);
        } catch (Throwable t) {
            t.printStackTrace();
            logError(t);
        } finally {
            helper.release(db);
        }

        return ret;
    }

    public final SQLiteDatabase getDatabase(String tableName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean tReady = false;

        // A table that is missing from the map or mapped to false gets checked again on this call.
        if (tableReady.get(tableName) != null)
            tReady = tableReady.get(tableName);

        if (!tReady && db != null) {  //创建table失败不缓存，下次继续创建
            // LIMIT 0 tests that the table exists without reading any rows. A missing table makes
            // rawQuery throw, which leaves c null.
            String testSQL = " SELECT * FROM " + tableName + " LIMIT 0";
            Cursor c = null;
            try {
                c = db.rawQuery(testSQL, null);
            } catch (Exception e) {
                String msg = "has not create talbe:" + tableName;
                logError(e);
            }
            boolean needCreate = (c == null ? true : false);

            helper.closeCursor(c);
            if (needCreate) {
                boolean created = createTable(db, tableName);
                tableReady.put(tableName, created);
            } else {
                tableReady.put(tableName, true);
            }
        }

        return db;
    }

    public final boolean createTable(SQLiteDatabase db, String tableName) {
        // This is the column layout that query and insert rely on; IF NOT EXISTS makes a repeated
        // call harmless.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts NUMBER, common TEXT, args TEXT);",
                tableName);
        String msg = "excute sql:" + sql;
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logError(e);
        }
        return false;
    }

    public synchronized int count2(String tableName) {
        int count = 0;
        SQLiteDatabase db = getDatabase(tableName);
        if (db != null) {
            Cursor cur = null;
            try {
                String sql = "SELECT count(*) FROM " + tableName;
                cur = db.rawQuery(sql, null);
                if (cur != null) {
                    // count(*) always yields a single row, so column 0 of the first row is the
                    // total.
                    cur.moveToFirst();
                    count = cur.getInt(0);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                logError(t);
            } finally {
                helper.closeCursor(cur);
                helper.release(db);
            }
        }
        return count;
    }

    public synchronized void clear(String tableName) {
        if (tableName == null) {
            return;
        }
        try {
            // Goes straight to the helper without calling getDatabase, so the table is never
            // checked or created. Deleting from a missing table throws, and the error is only
            // logged.
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                try {
                    db.delete(tableName, null, null);
                } finally {
                    helper.release(db);
                }
            }
        }catch (Exception e){
            String msg = "delete db data " + e.toString();
            logError(e);
        }
    }

    public final void logError(Throwable t) {
        // Reported unsampled under code 1001, prefixed with the database name so that errors from
        // different processes' databases can be told apart.
        TrackEvents2.trackEventUnsampled("tracklog",
                "track_db", 1001, 0, getDbName()+" get exception: " + ExceptionFormatter.toStackString(t));
    }
}
