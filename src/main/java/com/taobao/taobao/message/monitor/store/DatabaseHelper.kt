/*
 * Supplies one lazily built, process-wide SQLiteOpenHelper for the MessageMonitor_DB database at
 * version 1; creating that database builds the monitor-log and full-link-log tables through their
 * stores.
 */
package com.taobao.taobao.message.monitor.store

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.taobao.message.kit.util.Env

class DatabaseHelper constructor(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        @JvmField
        @Volatile
        var db: DatabaseHelper? = null
        /**
         * The volatile field and the second null check inside the class lock keep concurrent first
         * calls from building two helpers.
         */
        fun getInstance(): DatabaseHelper {
            if (db == null) {
                synchronized(DatabaseHelper::class.java) {
                    if (db == null) {
                        this.db = DatabaseHelper(Env.getApplication(), "MessageMonitor_DB", null, 1)
                    }
                }
            }
            return db!!
        }
    }

    fun getDB(): SQLiteDatabase? {
        // Opening the writable database creates the file on first use, which runs onCreate.
        return this.writableDatabase
    }

    override fun onCreate(db: SQLiteDatabase?) {
        MonitorLogStore.createTable(db)
        FullLinkLogStore.createTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }


}
