/*
 * Opens one SQLite database per identifier, named from DATABASE_NAME plus the MD5 of the
 * identifier, through greenDAO's open helper. On first creation it builds every generated table.
 * Create and upgrade events are passed on to at most one listener. Upgrades change no tables here
 * and only notify that listener.
 */
package com.taobao.message.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.kit.util.MD5Util

import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase

class DatabaseHelper(context: Context, private val identifier: String) :
    DatabaseOpenHelper(context, DATABASE_NAME + "_" + MD5Util.getInstance().getMD5String(identifier), null,
        DB_VERSION) {
    private var listener: DatabaseChangeListener? = null

    override fun onCreate(db: SQLiteDatabase?) {
        // The true flag makes table creation skip tables that already exist.
        DaoMaster.createAllTables(StandardDatabase(db), true)
        listener?.onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        listener?.onChange(db, oldVersion, newVersion, false)
    }

    /**
     * Replaces any earlier listener. To receive onCreate, it must be registered before the
     * database is first opened, because creation happens on that first open.
     */
    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        this.listener = listener
    }

    companion object {
        const val DATABASE_NAME = "MessageDBNew"
        private const val DB_VERSION = 1
    }
}
