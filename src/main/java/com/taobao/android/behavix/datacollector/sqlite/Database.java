/*
 * Binds SQL calls to one database name and forwards them to the DbManager singleton, which runs
 * them natively. Each method first checks the name; when it is null or empty, the method returns a
 * failure value (-1, false or an empty cursor) or does nothing. Bind arguments are turned into
 * strings by argsToStringArray before every native call. Query results come back as a native
 * handle wrapped in a CursorImpl.
 */
package com.taobao.android.behavix.datacollector.sqlite;

import android.text.TextUtils;

public class Database {
    public static final String TAG = "EdgeCompute";

    /**
     * Identifies the database on the native side; it is sent with every call rather than resolved
     * to a handle once.
     */
    public String mDbName = null;

    public Database(String dbName){
        mDbName = dbName;

    }


    public void close(){
        if(TextUtils.isEmpty(mDbName)){
            return;
        }
         DbManager.getInstance().nativeCloseDB(mDbName);
    }

    public int insert(String sql,Object[] args){
        if(TextUtils.isEmpty(mDbName)){
            return -1;
        }
        return DbManager.getInstance().nativeInsert(mDbName,sql,argsToStringArray(args));
    }
    public int update(String sql,Object[] args){
        if(TextUtils.isEmpty(mDbName)){
            return -1;
        }
        return DbManager.getInstance().nativeUpdate(mDbName,sql,argsToStringArray(args));
    }

    public int delete(String sql,Object[] args){
        if(TextUtils.isEmpty(mDbName)){
            return -1;
        }
        return DbManager.getInstance().nativeDelete(mDbName,sql,argsToStringArray(args));
    }

    public Cursor query(String sql, Object[] args){
        if(TextUtils.isEmpty(mDbName)){
            // A zero-handle cursor keeps the result non-null, while every read on it returns a
            // default.
            return new CursorImpl(0);
        }
        long nativeCursorHandle = DbManager.getInstance().nativeQuery(mDbName,sql,argsToStringArray(args));
        return new CursorImpl(nativeCursorHandle);
    }

    public boolean execSQL(String sql, Object[] args) {
        if(TextUtils.isEmpty(mDbName)){
            return false;
        }
        return DbManager.getInstance().nativeExecSQL(mDbName,sql,argsToStringArray(args));
    }

    /**
     * Null or empty input yields null, so the native side gets no argument array. Otherwise each
     * element maps by position: {null, 7, 2.5f, "a"} becomes {"NULL", "7", "2.5", "a"}. Other
     * types, such as Double, fall back to toString().
     */
    private String[] argsToStringArray(Object[] args){
        if(args == null || args.length <= 0){
            return null;
        }
        String[] strings = new String[args.length];
        for(int i =0;i <args.length;i++){
            Object value = args[i];
            if(value == null){
                strings[i] = "NULL";
            }else if(value instanceof String){
                strings[i] = (String)value;
            }else if(value instanceof Float){
                strings[i] = String.valueOf(value);
            }else if(value instanceof Integer ||value instanceof Short ||value instanceof Long){
                strings[i] = String.valueOf(value);
            }else {
                String logMessage = "not support type. value + " + value;
                strings[i] = value.toString();

            }
        }
        return strings;
    }

    public void beginTransaction(){
        if(!TextUtils.isEmpty(mDbName)){
            DbManager.getInstance().nativeBeginTransaction(mDbName);
        }

    }

    public void endTransaction() {
        if(!TextUtils.isEmpty(mDbName)){
            DbManager.getInstance().nativeEndTransaction(mDbName);
        }
    }

    public void setTransactionSuccessful() {
        if(!TextUtils.isEmpty(mDbName)){
            DbManager.getInstance().nativeSetTransactionSuccessful(mDbName);
        }
    }



}
