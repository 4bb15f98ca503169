/*
 * Offers an insert, update, delete, query and transaction API over the native database
 * "edge_compute.db". It builds SQL strings from table names and ContentValues and hands them, with
 * their bind arguments, to a lazily created Database. The constructor creates the storage
 * directory under the app files dir, passes it to DbManager as the base path and opens the
 * Database. A reference count guards every operation: it starts at 1 for the owner, each call
 * takes and releases a reference around its work, and close() drops the owner's reference. When
 * the count reaches zero, the Database is closed and discarded, and later operations fail in
 * acquireReference with IllegalStateException.
 */
package com.taobao.android.behavix.datacollector.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.taobao.android.behavix.internal.SdkContext;
import com.taobao.android.behavix.utils.BehaviXConstant;

import java.io.File;

public class SQLiteDatabase {

    public Database databaseInstance;

    /**
     * The starting 1 is the reference held by the owner until close(); the count rises by one
     * while each operation runs.
     */
    public int mReferenceCount = 1;

    public static final int CONFLICT_NONE = 0;

    public static final int CONFLICT_ROLLBACK = 1;

    public static final int CONFLICT_ABORT = 2;

    public static final int CONFLICT_FAIL = 3;

    public static final int CONFLICT_IGNORE = 4;

    public static final int CONFLICT_REPLACE = 5;

    /**
     * Indexed by the CONFLICT_ constants; a value outside 0..5 throws
     * ArrayIndexOutOfBoundsException while the SQL is being built.
     */
    public static final String[] CONFLICT_VALUES = new String[]
            {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};

    public SQLiteDatabase(){
        File databaseDir = new File(SdkContext.getInstance().getContext()
                .getFilesDir() + BehaviXConstant.Path.DATABASE_PATH);
        if (!databaseDir.exists()) {
            databaseDir.mkdirs();
        }
        DbManager.getInstance().setBasePath(databaseDir.getAbsolutePath());
        openOrCreateDatabase();
    }

    public void execSQL(String sql) throws Exception{
        executeSql(sql,null);
    }

    /**
     * Unlike execSQL(String), this overload rejects a null array; an empty array still passes and
     * reaches the native call as null after argsToStringArray.
     */
    public boolean execSQL(String sql,Object[] args) throws Exception {
        if(args != null){
            return executeSql(sql,args);
        }else{
            throw new IllegalArgumentException("Empty bindArgs");

        }
    }

    private boolean executeSql(String sql,Object[] args) throws Exception {
        acquireReference();
        try{
            return openOrCreateDatabase().execSQL(sql,args);
        }finally {
            releaseReference();
        }
    }

    public void close() {
        releaseReference();
    }

    /**
     * Each key is read once from keySet, and its column name and value are taken in the same loop
     * step, so names and bindArgs stay aligned. For example, {a=1, b="x"} with CONFLICT_IGNORE
     * gives "INSERT OR IGNORE  INTO t(a,b) VALUES (?,?)". With no values, the row is written as
     * nullColumnHack=NULL with no bind args, e.g. "INSERT INTO t(c) VALUES (NULL)". The int insert
     * result is returned widened to long.
     */
    public long insertWithOnConflict(String table,String nullColumnHack,ContentValues values,int conflictAlgorithm){
        acquireReference();
        int rowId = -1;
        try{
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT");
            sql.append(CONFLICT_VALUES[conflictAlgorithm]);
            sql.append(" INTO ");
            sql.append(table);
            sql.append('(');
            Object[] bindArgs = null;
            int size = (values != null && values.size() > 0)
                    ? values.size() : 0;
            if(size > 0){
                bindArgs = new Object[size];
                int i = 0;
                for(String colName : values.keySet()){
                    sql.append((i > 0) ? "," : "");
                    sql.append(colName);
                    bindArgs[i++] = values.get(colName);
                }
                sql.append(')');
                sql.append(" VALUES (");
                for(i = 0;i< size;i++){
                    sql.append((i > 0) ? ",?" : "?");
                }
            }else{
                sql.append(nullColumnHack + ") VALUES (NULL");
            }
            sql.append(')');
            rowId = openOrCreateDatabase().insert(sql.toString(),bindArgs);
        }finally{
            releaseReference();
        }
        return rowId;
    }

    public int updateWithOnConflict(String table,ContentValues values, String whereClause,
                                    String[] whereArgs,int conflictAlgorithm){
        // Checked before acquireReference, so an empty update fails with IllegalArgumentException
        // even on a closed object.
        if(values == null || values.size() == 0){
            throw new IllegalArgumentException("Empty values");
        }
        acquireReference();
        try{
            StringBuilder sql = new StringBuilder(120);
            sql.append("UPDATE ");
            sql.append(CONFLICT_VALUES[conflictAlgorithm]);
            sql.append(table);
            sql.append(" SET ");
            int size = values.size();
            // Values take the first size slots and whereArgs fill the rest. For example, values
            // {a=1}, whereClause "id=?", whereArgs {"7"} and CONFLICT_NONE give "UPDATE t SET a=?
            // WHERE id=?" with bindArgs [1, "7"].
            int bindArgSize = (whereArgs == null) ? size : (size + whereArgs.length);
            Object[] bindArgs = new Object[bindArgSize];
            int i = 0;
            for(String colName:values.keySet()){
                sql.append((i > 0) ? "," : "");
                sql.append(colName);
                bindArgs[i++] = values.get(colName);
                sql.append("=?");
            }
            if(whereArgs != null){
                for(i = size;i<bindArgSize;i++){
                    bindArgs[i] = whereArgs[i - size];
                }
            }
            if(!TextUtils.isEmpty(whereClause)){
                sql.append(" WHERE ");
                sql.append(whereClause);
            }
            return openOrCreateDatabase().update(sql.toString(),bindArgs);
        }finally {
            releaseReference();
        }
    }

    public int delete(String table,String whereClause,String[] whereArgs){
        acquireReference();
        try{
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM ");
            sql.append(table);
            // whereArgs go straight to Database.delete; a null or empty whereClause leaves a bare
            // DELETE FROM, which removes every row of the table.
            sql.append(!TextUtils.isEmpty(whereClause) ? " WHERE " +whereClause:"");
            return openOrCreateDatabase().delete(sql.toString(),whereArgs);
        }finally {
            releaseReference();
        }
    }



    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct,String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        acquireReference();
        try{
            String sql = SQLiteQueryBuilder.buildQueryString(distinct, table, columns,
                    selection, groupBy, having, orderBy, limit);
            // The returned cursor is not counted as a reference; releasing the reference here only
            // closes the Database if the count reaches zero.
            return openOrCreateDatabase().query(sql,selectionArgs);
        }finally {
            releaseReference();
        }
    }

    public Cursor rawQuery(String sql,String[] selectionArgs){
        acquireReference();
        try{
            return openOrCreateDatabase().query(sql,selectionArgs);
        }finally {
            releaseReference();
        }
    }



    /**
     * Each transaction step only forwards to Database; this class keeps no transaction state, so
     * callers must pair begin and end themselves.
     */
    public void beginTransaction(){
        acquireReference();
        try{
            openOrCreateDatabase().beginTransaction();
        }finally {
            releaseReference();
        }
    }

    public void endTransaction() {
        acquireReference();
        try{
            openOrCreateDatabase().endTransaction();
        }finally {
            releaseReference();
        }
    }

    public void setTransactionSuccessful() {
        acquireReference();
        try{
            openOrCreateDatabase().setTransactionSuccessful();
        }finally {
            releaseReference();
        }
    }

    public void acquireReference(){
        synchronized (this){
            if(mReferenceCount <=0){
                throw new IllegalStateException("attempt to re-open an already-closed object: " + this);
            }
            mReferenceCount++;
        }
    }

    public void releaseReference(){
        boolean refCountIsZero = false;
        synchronized (this){
            // The decrement and the test happen under the lock, but the close runs outside it, so
            // only the thread that brought the count to exactly zero calls
            // onAllReferencesReleased.
            refCountIsZero = (--mReferenceCount == 0);
        }
        if(refCountIsZero){
            onAllReferencesReleased();
        }
    }

    public void onAllReferencesReleased(){
        synchronized (this){
            // The null check and reset make a second call a no-op.
            if(databaseInstance !=null){
                databaseInstance.close();
                databaseInstance = null;
            }
        }

    }

    private Database openOrCreateDatabase(){
        synchronized (this){
            // Created on first use (the constructor's call) under the same lock as the close path,
            // so concurrent callers share one Database.
            if(databaseInstance == null){
                databaseInstance = DbManager.getInstance().openOrCreateDatabase( "edge_compute.db");
            }
            return databaseInstance;
        }
    }
}
