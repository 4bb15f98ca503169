/*
 * Creates a table through the app's in-process content provider when SQLite reports that it is
 * absent.
 */
package app.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.wireless.lstretailer.common.db.DBProvider;

public class DbUtils {

    public synchronized static void createTableIfMissing(String authority,
                                                         ContentResolver contentResolver, String tableName, String sql) {
        // If no provider is registered for the authority, nothing happens.
        ContentProviderClient client = contentResolver.acquireContentProviderClient(authority);
        if (client == null) return;
        SQLiteDatabase db;
        try {
            // getLocalContentProvider only returns the provider object when it runs in this
            // process; any exception here, including one from opening the database or executing
            // the SQL, is swallowed and the table is left as it was.
            DBProvider provider = (DBProvider) client.getLocalContentProvider();
            db = provider.getmDbHelper().getWritableDatabase();
            if (!tableExists(db, tableName)) {
                db.execSQL(sql);
            }
        } catch (Exception e) {

        } finally {
            client.release();
        }
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        String sql = "select count(*) from sqlite_master where type='table' and name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{tableName});
        try {
            // count(*) always returns one row, and the result is true only when exactly one table
            // has that name.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The cursor is closed in the finally block below.
                return cursor.getInt(0) == 1;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
