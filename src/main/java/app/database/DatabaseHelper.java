/*
 * Shares one SQLite connection among callers by counting each open against a release, and closes
 * it only after a quiet period. Callers get the handle from getWritableDatabase and hand it back
 * to release. When the count reaches zero, a CloseTask is scheduled for 30 seconds later. A static
 * corruption flag, set by the error handler, stops a new connection from being opened.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.schedule.TaskScheduler;
import app.sdk.core.track.TrackEvents2;
import app.util.system.ExceptionFormatter;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so once set it applies to every instance; only setCorrupted clears it.
     */
    public static boolean corrupted;
    public SQLiteDatabase database;
    public AtomicInteger refCount = new AtomicInteger();
    public CloseTask closeTask = new CloseTask();
    public Future<?> closeFuture;

    public static boolean setCorrupted(boolean corrupted) {
        return DatabaseHelper.corrupted = corrupted;
    }

    public static DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            setCorrupted(true);
        }
    };

    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, 2, errorHandler);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            // The connection is opened once and reused. The corruption check only runs while no
            // connection is open, so an already open handle is still handed out.
            if (database == null) {
                if (corrupted) {
                    return null;
                }

                database = super.getWritableDatabase();
            }
            // Skipped when opening throws, so a null return is not counted, and release ignores
            // null.
            refCount.incrementAndGet();
        } catch (Throwable e) {
            e.printStackTrace();
            logError(e);
        }
        return database;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            cursor.moveToFirst();
        } catch (Throwable e) {
            e.printStackTrace();
            logError(e);
        } finally {
            closeCursor(cursor);
        }

        super.onOpen(db);
    }

    public synchronized void release(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        try {
            // refCount为0来关闭数据库时，之前需要先关闭cursor，
            // rawQuery的调用和cursor的关闭最好放在同一个方法中
            if (refCount.decrementAndGet() == 0) {
                if (closeFuture != null) {
                    // cancel(false) drops a pending close without interrupting one that is already
                    // running.
                    closeFuture.cancel(false);
                }
                // Example: two callers release at 0 s and 10 s; only the second brings the count
                // to zero, so the close is scheduled for 40 s.
                closeFuture = TaskScheduler.getInstance().schedule(null, closeTask, 30000);
            }
        } catch (Throwable e) {
            logError(e);
            e.printStackTrace();
        }
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                logError(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public class CloseTask implements Runnable {
        @Override
        public void run() {
            synchronized (DatabaseHelper.this) {
                // Rechecking under the helper's lock means that a getWritableDatabase call made
                // after scheduling keeps the connection open.
                if (refCount.get() == 0 && database != null) {
                    database.close();
                    database = null;
                }
            }
        }
    }

    public final void logError(Throwable e) {
        TrackEvents2.trackEventUnsampled("tracklog",
                "track_db",
                1001,
                0,
                "sqliterHelper get exception: " + ExceptionFormatter.format(e));
    }
}
