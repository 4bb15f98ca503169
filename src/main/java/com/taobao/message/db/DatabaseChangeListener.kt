package com.taobao.message.db

import android.database.sqlite.SQLiteDatabase
import org.greenrobot.greendao.AbstractDaoSession

/**
 * Told by [DatabaseHelper] when the message database is created or its version changes.
 */
interface DatabaseChangeListener {
    fun onCreate(db: SQLiteDatabase?)

    fun onChange(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int, isExecSql: Boolean)

    fun onDrop(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    fun daoSessionPlugin(daoSessionMap: MutableMap<String, AbstractDaoSession>?, db: SQLiteDatabase?)
}
