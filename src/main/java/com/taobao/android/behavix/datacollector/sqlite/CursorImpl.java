/*
 * Wraps a native cursor handle and forwards every read and move to the DbManager singleton along
 * with that handle. A handle of 0 means there is no cursor: each method then returns a fixed
 * default (-1, 0, an empty string or false) without making a native call.
 */
package com.taobao.android.behavix.datacollector.sqlite;

public class CursorImpl implements Cursor{
    /**
     * Set by the constructor and cleared to 0 by close(); Database.query passes 0 when it has no
     * database name.
     */
    public long nativeCursorHandle = 0;

    public CursorImpl(long handle){
        nativeCursorHandle = handle;
    }
    @Override
    public int getColumnIndex(String columnName) {
        if(nativeCursorHandle == 0){
            return -1;
        }
        return DbManager.getInstance().nativeCursorGetColumnIndex(nativeCursorHandle,columnName);
    }

    @Override
    public int getCount() {
        if(nativeCursorHandle == 0){
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetCount(nativeCursorHandle);
    }

    @Override
    public float getFloat(int columnIndex) {
        if(nativeCursorHandle == 0){
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetFloat(nativeCursorHandle,columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        if(nativeCursorHandle == 0){
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetInt(nativeCursorHandle,columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        if(nativeCursorHandle == 0){
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetLong(nativeCursorHandle,columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        if(nativeCursorHandle == 0){
            return "";
        }
        return DbManager.getInstance().nativeCursorGetString(nativeCursorHandle,columnIndex);
    }

    @Override
    public boolean moveToNext() {
        // Returning false on a zero handle ends a while(moveToNext()) loop at once, so a cursor
        // with no handle and a closed cursor behave alike.
        if(nativeCursorHandle == 0){
            return false;
        }
        return DbManager.getInstance().nativeCursorMoveToNext(nativeCursorHandle);
    }

    @Override
    public int getColumnCount() {
        if(nativeCursorHandle == 0){
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetColumnCount(nativeCursorHandle);
    }

    @Override
    public void close() {
        if(nativeCursorHandle == 0){
            return;
        }
        DbManager.getInstance().nativeCursorClose(nativeCursorHandle);
        // Zeroing the handle makes a second close() a no-op and turns later reads into the
        // defaults above, so this object never hands the same handle to nativeCursorClose twice.
        nativeCursorHandle = 0;
    }





}
