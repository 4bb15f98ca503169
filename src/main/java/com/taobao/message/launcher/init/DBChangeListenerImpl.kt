/*
 * A DatabaseChangeListener whose callbacks all do nothing, so database creation, version changes
 * and drops trigger no work here.
 */
package com.taobao.message.launcher.init

import android.database.sqlite.SQLiteDatabase
import com.taobao.message.db.DatabaseChangeListener
import org.greenrobot.greendao.AbstractDaoSession

class DBChangeListenerImpl constructor(val identifier: String) : DatabaseChangeListener {
    override fun onCreate(db: SQLiteDatabase?) {}

    override fun onChange(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int, isExecSql: Boolean) {}

    override fun onDrop(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    /**
     * No DAO sessions are added, so the passed map is left as it was.
     */
    override fun daoSessionPlugin(daoSessionMap: MutableMap<String, AbstractDaoSession>?, db: SQLiteDatabase?) {}

}
