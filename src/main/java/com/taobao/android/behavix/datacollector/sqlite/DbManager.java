/*
 * Holds one process-wide native context and routes every Java database request into it.
 * getInstance() creates the object lazily, and the constructor asks the native library for a
 * handle, which is stored in nativeHandle. The instance methods are thin overloads of the static
 * natives that prepend that handle, so callers such as Database and CursorImpl pass only a
 * database name or a cursor handle. Database names are not opened here: openOrCreateDatabase only
 * wraps the name, and each SQL, transaction or close call carries it to the native side.
 * SQLiteDatabase calls setBasePath in its constructor, before any database call, to hand over the
 * storage directory.
 */
package com.taobao.android.behavix.datacollector.sqlite;

/**
 * Native 层的数据库管理类
 */
public class DbManager {

    /**
     * Native context returned by nativeGetNativeHandle; it is passed as the first argument of
     * every static native call made through this instance.
     */
    public long nativeHandle = 0;

    /**
     * Public and assignable from outside; getInstance only creates a new instance while this is
     * null.
     */
    public static DbManager sInstance;

    /**
     * Lazy singleton, synchronized so that threads calling at the same time on first use
     * share a single instance.
     */
    public static synchronized DbManager getInstance() {
        if (sInstance == null) {
            sInstance = new DbManager();
        }

        return sInstance;
    }

    public DbManager() {
        // Runs once per instance. Since the constructor is public, a DbManager built directly gets
        // its own nativeGetNativeHandle call and its own context, separate from the singleton's.
        nativeHandle = nativeGetNativeHandle();
    }

    public void setBasePath(String path) {
        nativeSetBasePath(nativeHandle, path);
    }

    /**
     * Makes a new Database on each call, with no native work and no caching; SQLiteDatabase keeps
     * the one it gets and reuses it.
     */
    public Database openOrCreateDatabase(String dbName) {
        return new Database(dbName);
    }

    /**
     * Each cursor wrapper forwards the cursor handle from CursorImpl together with this instance's
     * native context and returns the native result unchanged.
     */
    public void nativeCursorClose(long nativeCursorHandle) {
        nativeCursorClose(nativeHandle, nativeCursorHandle);
    }

    public int nativeCursorGetColumnCount(long nativeCursorHandle) {
        return nativeCursorGetColumnCount(nativeHandle, nativeCursorHandle);
    }

    public int nativeCursorGetColumnIndex(long nativeCursorHandle, String columnName) {
        return nativeCursorGetColumnIndex(nativeHandle, nativeCursorHandle, columnName);
    }

    public int nativeCursorGetCount(long nativeCursorHandle) {
        return nativeCursorGetCount(nativeHandle, nativeCursorHandle);
    }

    public float nativeCursorGetFloat(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetFloat(nativeHandle, nativeCursorHandle, columnIndex);
    }

    public int nativeCursorGetInt(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetInt(nativeHandle, nativeCursorHandle, columnIndex);
    }

    public long nativeCursorGetLong(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetLong(nativeHandle, nativeCursorHandle, columnIndex);
    }

    public String nativeCursorGetString(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetString(nativeHandle, nativeCursorHandle, columnIndex);
    }

    public boolean nativeCursorMoveToNext(long nativeCursorHandle) {
        return nativeCursorMoveToNext(nativeHandle, nativeCursorHandle);
    }

    /**
     * Statement wrappers take the name, the SQL and the string arguments built by
     * Database.argsToStringArray; the arguments are null when there are none to bind.
     */
    public int nativeDelete(String dbName, String sql, String[] argsToStringArray) {
        return nativeDelete(nativeHandle,dbName,sql,argsToStringArray);
    }

    public int nativeInsert(String dbName, String sql, String[] argsToStringArray){
        return nativeInsert(nativeHandle,dbName,sql,argsToStringArray);
    }

    public int nativeUpdate(String dbName, String sql, String[] argsToStringArray){
        return  nativeUpdate(nativeHandle,dbName,sql,argsToStringArray);
    }

    public boolean nativeExecSQL(String dbName, String sql, String[] argsToStringArray) {
        return nativeExecSQL(nativeHandle,dbName,sql,argsToStringArray);
    }

    public long nativeQuery(String dbName, String sql, String[] argsToStringArray) {
        return nativeQuery(nativeHandle,dbName,sql,argsToStringArray);
    }

    public String nativeLoggerFlush() {
        return nativeLoggerFlush(nativeHandle);
    }

    public boolean nativeIsDiskImageMalformed(String dbName) {
        return nativeIsDiskImageMalformed(nativeHandle,dbName);
    }

    public void nativeBeginTransaction(String dbName) {
        // The returned instance is not used; the native call below takes this object's own handle.
        DbManager.getInstance();
        nativeBeginTransaction(nativeHandle,dbName);
    }

    public void nativeEndTransaction(String dbName) {
        DbManager.getInstance();
        nativeEndTransaction(nativeHandle,dbName);
    }

    public void nativeSetTransactionSuccessful(String dbName) {
        DbManager.getInstance();
        nativeSetTransactionSuccessful(nativeHandle,dbName);
    }

    public void nativeCloseDB(String dbName) {
        DbManager.getInstance();
        nativeClose(nativeHandle,dbName);
    }

    //-------------------------------------- Native方法 ---------------------------------------//
    //初始化C部分的一些内存数据，返回nativeHandle
    public static native long nativeGetNativeHandle();

    //设置Db的存储路径
    public static native void nativeSetBasePath(long nativeHandle, String path);

    //C代码数据库检查
    public static native boolean nativeIsDiskImageMalformed(long nativeHandle, String dbName);

    //C代码输出日志，供Java输出
    public static native String nativeLoggerFlush(long nativeHandle);

    //关闭数据库
    public static native void nativeClose(long nativeHandle, String dbName);

    /**
     * The int results of insert, delete and update reach callers through Database unchanged.
     */
    public static native int nativeInsert(long nativeHandle, String dbName, String sql, String[] argsToStringArray);

    public static native int nativeDelete(long nativeHandle, String dbName, String sql, String[] argsToStringArray);

    public static native int nativeUpdate(long nativeHandle, String dbName, String sql, String[] argsToStringArray);

    //事务处理
    public static native void nativeBeginTransaction(long nativeHandle, String dbName);

    public static native void nativeEndTransaction(long nativeHandle, String dbName);

    public static native void nativeSetTransactionSuccessful(long nativeHandle, String dbName);

    public static native boolean nativeExecSQL(long nativeHandle, String dbName, String sql, String[] argsToStringArray);

    /**
     * The returned long is wrapped in a CursorImpl, which treats 0 as no cursor.
     */
    public static native long nativeQuery(long nativeHandle, String dbName, String sql, String[] argsToStringArray);

    public static native void nativeCursorClose(long nativeHandle, long nativeCursorHandle);

    public static native int nativeCursorGetColumnCount(long nativeHandle, long nativeCursorHandle);

    public static native int nativeCursorGetColumnIndex(long nativeHandle, long nativeCursorHandle, String name);

    public static native int nativeCursorGetCount(long nativeHandle, long nativeCursorHandle);

    public static native float nativeCursorGetFloat(long nativeHandle, long nativeCursorHandle, int columnIndex);

    public static native int nativeCursorGetInt(long nativeHandle, long nativeCursorHandle, int columnIndex);

    public static native long nativeCursorGetLong(long nativeHandle, long nativeCursorHandle, int columnIndex);

    public static native String nativeCursorGetString(long nativeHandle, long nativeCursorHandle, int columnIndex);

    public static native boolean nativeCursorMoveToNext(long nativeHandle, long nativeCursorHandle);

}
