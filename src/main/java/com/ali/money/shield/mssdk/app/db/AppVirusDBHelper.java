/*
 * Stores per-app scan results in a single SQLite table in the file mssdk.dat, with at most one row
 * per package name, and reads them back as AppVirusScanInfo objects. To write, createScanInfoValue
 * turns an info into ContentValues, then insertOrReplace looks up the row id by package name and
 * either updates that row or inserts a new one. The bulk writes and the deletes run inside
 * execTransation, so nothing from a batch is committed if its callback throws. Each method that
 * opens the database holds the class-level monitor; that lock is reentrant, so nested calls from
 * inside a transaction callback do not deadlock.
 */
package com.ali.money.shield.mssdk.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AppVirusDBHelper {
    /**
     * File name given to SQLiteOpenHelper; the database is created under the app's private
     * database directory.
     */
    public static final String DB_NAME = "mssdk.dat";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, and that only logs and
     * calls the empty table upgrade, so existing rows and columns stay as they are.
     */
    public static final int DB_VERSION = 1;
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built helper.
     */
    public static volatile AppVirusDBHelper sInstance;

    /**
     * Body run by execTransation inside an open transaction; the argument passed is the helper
     * itself.
     */
    public interface DatabaseCallback<T> {
        void onCallback(T t);
    }

    /**
     * These constants are the exact table and column names on disk, so changing one breaks reads
     * of existing databases, because CREATE TABLE IF NOT EXISTS will not rebuild the table.
     */
    public static class TABLE_APP_VIRUS_SCAN {
        public static final String TABLE_NAME = "a";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_APP_NAME = "a";
        public static final String COLUMN_PKG_NAME = "b";
        public static final String COLUMN_SOURCE_DIR = "c";
        public static final String COLUMN_VERSION_CODE = "d";
        public static final String COLUMN_VERSION_NAME = "e";
        public static final String COLUMN_FIRST_INSTALLTIME = "f";
        public static final String COLUMN_LAST_UPDATETIME = "g";
        public static final String COLUMN_FILE_MD5 = "h";
        public static final String COLUMN_SIG_MD5 = "i";
        public static final String COLUMN_MF_SHA1 = "j";
        public static final String COLUMN_FILE_SIZE = "k";

        public static final String COLUMN_IS_VIRUS = "l";
        public static final String COLUMN_VIRUS_TYPE = "n";
        public static final String COLUMN_VIRUS_LEVEL = "o";
        public static final String COLUMN_VIRUS_NAME = "p";
        public static final String COLUMN_GENUINE_PKG_NAME = "q";
        public static final String COLUMN_VIRUS_DESC = "r";
        public static final String COLUMN_CHECK_TIME = "s";
        public static final String COLUMN_IS_CTU = "m";
        /**
         * The package name column is UNIQUE, so a plain second insert for the same package fails;
         * that is why writes go through insertOrReplace. Rows whose app name or source dir is null
         * are rejected by the NOT NULL constraints.
         */
        public static final String SQL_CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        COLUMN_ID + " INTEGER PRIMARY KEY," +
                        COLUMN_APP_NAME + " TEXT NOT NULL," +
                        COLUMN_PKG_NAME + " TEXT UNIQUE NOT NULL," +
                        COLUMN_SOURCE_DIR + " TEXT NOT NULL," +
                        COLUMN_VERSION_CODE + " INTEGER," +
                        COLUMN_VERSION_NAME + " TEXT," +
                        COLUMN_FIRST_INSTALLTIME + " INTEGER," +
                        COLUMN_LAST_UPDATETIME + " INTEGER," +
                        COLUMN_FILE_MD5 + " TEXT," +
                        COLUMN_SIG_MD5 + " TEXT," +
                        COLUMN_MF_SHA1 + " TEXT," +
                        COLUMN_FILE_SIZE + " INTEGER," +
                        COLUMN_IS_VIRUS + " INTEGER," +
                        COLUMN_IS_CTU + " INTEGER," +
                        COLUMN_VIRUS_TYPE + " INTEGER," +
                        COLUMN_VIRUS_LEVEL + " INTEGER," +
                        COLUMN_VIRUS_NAME + " TEXT," +
                        COLUMN_GENUINE_PKG_NAME + " TEXT," +
                        COLUMN_VIRUS_DESC + " TEXT," +
                        COLUMN_CHECK_TIME + " INTEGER)";

        /**
         * Called through SQLiteOpenHelper only when the database file has no stored version yet.
         */
        public static void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_TABLE);
        }
        /**
         * Takes no action, so a version bump keeps the current schema.
         */
        public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * The "if exists" makes this a no-op when the table is absent.
         */
        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("drop table if exists " + TABLE_NAME);
        }
    }

    /**
     * Returns null for null input, and every caller skips null values. Booleans are stored as 1 or
     * 0. _id is never put, so an insert lets SQLite assign it and an update keeps the existing
     * one.
     */
    private ContentValues createScanInfoValue(AppVirusScanInfo appInfo) {
        if (null == appInfo)
            return null;
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME, appInfo.appName);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME, appInfo.pkgName);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR, appInfo.sourceDir);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE, appInfo.verCode);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME, appInfo.firstInstallTime);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME, appInfo.latestUpdateTime);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5, appInfo.fileMD5String);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5, appInfo.sigMD5String);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE, appInfo.fileSize);

        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS, appInfo.isVirus ? 1 : 0);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE, appInfo.virusType);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL, appInfo.virusLevel);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME, appInfo.virusName);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME, appInfo.genuinePkgName);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC, appInfo.virusDesc);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME, appInfo.checkTime);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU, appInfo.isCtu ? 1 : 0);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1, appInfo.fileSHA1String);
        initialValues.put(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME, appInfo.verName);
        return initialValues;
    }

    /**
     * The database is opened lazily on the first getWritableDatabase call, which is also when
     * onCreate or onUpgrade runs.
     */
    public SQLiteOpenHelper mDatabase;
    public boolean mIsClosed;

    public AppVirusDBHelper(Context context) {
        // Forwards the open-helper lifecycle to this object's private onCreate and onUpgrade.
        mDatabase = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                AppVirusDBHelper.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                AppVirusDBHelper.this.onUpgrade(db, oldVersion, newVersion);
            }

            // Overridden as a no-op because the default SQLiteOpenHelper.onDowngrade throws. Here,
            // a file with a higher stored version still opens, with its schema unchanged.
            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        mIsClosed = false;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists. The Context from
     * the first successful call is the one the database uses.
     */
    public static AppVirusDBHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppVirusDBHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppVirusDBHelper(context);
                }
            }
        }
        return sInstance;
    }

    private void onCreate(SQLiteDatabase db) {
        TABLE_APP_VIRUS_SCAN.onCreate(db);
    }

    private void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.info("MS-SDK", "SQLiteDatabase onUpgrade old=" + oldVersion + ", new=" + newVersion);
        TABLE_APP_VIRUS_SCAN.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns the new row id, or -1 when SQLite reports an insert failure such as a UNIQUE or NOT
     * NULL violation.
     */
    private long insert(String tableName, ContentValues values) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            return (db == null) ? -1 : db.insert(tableName, null, values);
        }
    }

    /**
     * Returns the number of rows changed; insertOrReplace treats 0 as failure.
     */
    private long update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            return (db == null) ? -1 : db.update(tableName, values, whereClause, whereArgs);
        }
    }

    /**
     * The lock covers only the creation of the cursor; rows are read after it is released. The
     * caller must close the cursor.
     */
    private Cursor query(String tableName,
                         String[] columns,
                         String selection,
                         String[] selectionArgs,
                         String groupBy,
                         String having,
                         String orderBy) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            return (db == null) ? null : db.query(tableName, columns, selection, selectionArgs, groupBy,
                    having, orderBy);
        }
    }

    /**
     * Returns the count of rows removed, which is 0 when no package matched.
     */
    private int delete(String tableName, String whereClause, String[] whereArgs) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            return (db == null) ? 0 : db.delete(tableName, whereClause, whereArgs);
        }
    }

    /**
     * @return whether the transaction completed successfully
     */
    private boolean execTransation(DatabaseCallback callback) {
        // The class lock is held for the whole callback, so other threads' writes wait until the
        // batch ends. If the callback throws, the exception is printed and false is returned.
        // endTransaction in the finally block then rolls back, because setTransactionSuccessful
        // was never reached. On success, the finally block still commits before true is returned.
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            db.beginTransaction();
            try {
                callback.onCallback(this);
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            return false;
        }
    }

    /**
     * Returns -1 when no row matches or the query throws. The UNIQUE package name column means at
     * most one row can match. The cursor is closed in every case.
     */
    private int getID(String tableName, String pkgName) {
        int result = -1;
        Cursor cursor = null;
        try {
            cursor = query(tableName,
                    new String[]{TABLE_APP_VIRUS_SCAN.COLUMN_ID},
                    TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?",
                    new String[]{pkgName},
                    null,
                    null,
                    null);
            if (cursor != null
                    && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_ID));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the new row id after an insert, the existing id after a successful update, or -1
     * otherwise. For example, if the package already has _id 7, the values overwrite row 7 and 7
     * is returned; if it has no row, the insert result is returned instead. The lookup and the
     * write happen under one lock, so no other thread can insert the same package between them.
     */
    private long insertOrReplace(String tableName, final ContentValues values) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null)
                return -1;

            int id = getID(tableName, values.getAsString(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
            if (-1 == id) {
                return insert(tableName, values);
            }
            String idStr = Integer.toString(id);
            return update(tableName, values, TABLE_APP_VIRUS_SCAN.COLUMN_ID + "=?", new String[]{idStr}) > 0 ? id : -1;
        }
    }

    /**
     * Null or empty input returns false without opening the database. A true result means only
     * that the callback did not throw: a row whose insertOrReplace returns -1 is only logged, and
     * the other rows are still committed.
     */
    public boolean bulkInsertScanInfo(final List<AppVirusScanInfo> scanInfoList){
        if (null == scanInfoList || 0 == scanInfoList.size())
            return false;
        return execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                for (AppVirusScanInfo scanInfo :scanInfoList){
                    ContentValues values = createScanInfoValue(scanInfo);
                    if (null != values){
                        long id = insertOrReplace(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
                        LogUtil.info("MS-SDK", "insert value " + id);
                    }
                }
            }
        });
    }

    /**
     * The map keys are ignored; each value's own pkgName decides which row it replaces.
     */
    public boolean bulkInsertScanInfo(final Map<String,AppVirusScanInfo> scanInfoMap){
        if (null == scanInfoMap || 0 == scanInfoMap.size())
            return false;
        return execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                Iterator<Map.Entry<String, AppVirusScanInfo>> entries = scanInfoMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, AppVirusScanInfo> entry = entries.next();
                    AppVirusScanInfo scanInfo = entry.getValue();
                    ContentValues values = createScanInfoValue(scanInfo);
                    if (null != values){
                        long id = insertOrReplace(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
                        LogUtil.info("MS-SDK", "insert value " + id);
                    }
                }
            }
        });
    }

    /**
     * Runs outside any transaction and returns -1 for null input or a failed write.
     */
    public long insertScanInfo(AppVirusScanInfo scanInfo){
        long id = -1;
        if (null != scanInfo){
            ContentValues values = createScanInfoValue(scanInfo);
            if (null != values){
                id = insertOrReplace(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
                LogUtil.info("MS-SDK", "insert value " + id);
            }
        }
        return id;
    }

    @NonNull
    private AppVirusScanInfo getVirusScanInfoFromCursor(Cursor cursor){
        AppVirusScanInfo app = new AppVirusScanInfo();
        app.appName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME));
        app.pkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
        app.sourceDir = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR));
        app.verCode = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE));
        app.verName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME));
        app.firstInstallTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME));
        app.latestUpdateTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME));
        app.fileMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5));
        app.sigMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5));
        app.fileSize = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE));
        app.isVirus = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS)) != 0;
        app.virusType = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE));
        app.virusLevel = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL));
        app.virusName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME));
        app.genuinePkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME));
        app.virusDesc = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC));
        app.checkTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME));
        app.isCtu = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU)) != 0;
        app.fileSHA1String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1));
        return app;
    }

    /**
     * Closes the open helper and clears the singleton, so the next getInstance builds a new helper
     * and reopens the file. It does nothing while no singleton is set.
     */
    public void close(){
        synchronized (AppVirusDBHelper.class) {
            if (null != sInstance){
                if (null != mDatabase)
                    mDatabase.close();
                sInstance = null;
            }
        }
    }

    /**
     * Each element's pkgName selects the rows to delete. String.valueOf turns a null pkgName into
     * the text "null", so it matches only a row whose stored package name is literally that text.
     */
    public void deleteByPkgName(final List<AppVirusScanInfo> pkgNames) {
        if (null == pkgNames || 0 == pkgNames.size())
            return;
        execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                for (AppVirusScanInfo info : pkgNames){
                    String where = TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?";
                    long id = delete(TABLE_APP_VIRUS_SCAN.TABLE_NAME, where, new String[]{String.valueOf(info.pkgName)});
                    LogUtil.info("MS-SDK", "delete value " + id);
                }
            }
        });
    }

    /**
     * Only the keys are used, as package names; the lists stored under them are not read.
     */
    public void deleteByPkgName(final Map<String,List<AppVirusScanInfo>> pkgNames) {
        if (null == pkgNames || 0 == pkgNames.size())
            return;
        execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                Iterator<Map.Entry<String, List<AppVirusScanInfo>>> entries = pkgNames.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, List<AppVirusScanInfo>> entry = entries.next();
                    String key = entry.getKey();
                    String where = TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?";
                    long id = delete(TABLE_APP_VIRUS_SCAN.TABLE_NAME, where, new String[]{String.valueOf(key)});
                    LogUtil.info("MS-SDK", "delete value " + id);
                }
            }
        });
    }

    /**
     * Returns every stored row, in no particular order, using the same field mapping as
     * getVirusScanInfoFromCursor. If the query or a read throws, the rows read so far are
     * returned, and the list is never null. The elapsed time and the row count are logged.
     */
    public List<AppVirusScanInfo> getAllInstalledApps() {
        long startTime = System.currentTimeMillis();
        List<AppVirusScanInfo> result = new ArrayList<AppVirusScanInfo>();
        Cursor cursor = null;
        try {
            cursor = query(TABLE_APP_VIRUS_SCAN.TABLE_NAME, null, null, null, null, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    AppVirusScanInfo app = new AppVirusScanInfo();
                    app.appName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME));
                    app.pkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
                    app.sourceDir = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR));
                    app.verCode = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE));
                    app.verName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME));
                    app.firstInstallTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME));
                    app.latestUpdateTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME));
                    app.fileMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5));
                    app.sigMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5));
                    app.fileSize = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE));
                    app.isVirus = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS)) != 0;
                    app.virusType = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE));
                    app.virusLevel = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL));
                    app.virusName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME));
                    app.genuinePkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME));
                    app.virusDesc = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC));
                    app.checkTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME));
                    app.isCtu = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU)) != 0;
                    app.fileSHA1String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1));
                    result.add(app);
                }
            }
        } catch (Exception e) {
            LogUtil.info("MS-SDK", "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        LogUtil.info("MS-SDK", "AppVirusDBHelper.getAllInstalledApps cost: " + (System.currentTimeMillis() - startTime) + "ms, count: " + result.size());
        return result;
    }

    @NonNull
    public List<AppVirusScanInfo> getVirusScanInfoList() {
        List<AppVirusScanInfo> result = new ArrayList<AppVirusScanInfo>();
        Cursor cursor = null;
        try {
            // The concatenation produces the text COLUMN_IS_VIRUS<>0, which selects rows written
            // with isVirus true (stored as 1). The constant is inlined, so no bind argument is
            // needed.
            cursor = query(TABLE_APP_VIRUS_SCAN.TABLE_NAME,
                    null,
                    TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS + "<>" + 0,
                    null,
                    null,
                    null,
                    null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    result.add(getVirusScanInfoFromCursor(cursor));
                }
            }

        } catch (Exception e) {
            LogUtil.info("MS-SDK", "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
}
