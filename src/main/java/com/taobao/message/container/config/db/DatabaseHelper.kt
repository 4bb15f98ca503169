/*
 * Opens one SQLite file per identifier, named DB_NAME plus an underscore and the MD5 of the
 * identifier, at schema version 1. It creates every DAO table when the file is first made.
 */
package com.taobao.message.container.config.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.taobao.message.container.config.db.orm.DaoMaster
import com.taobao.message.kit.util.MD5Util
import com.taobao.message.kit.util.MessageLog
import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase

class DatabaseHelper(context : Context, identifier: String) :
        DatabaseOpenHelper(context, DB_NAME +"_" + MD5Util.getInstance().getMD5String(identifier), null, 1) {
    companion object {
        @JvmField
        val TAG = DatabaseHelper::class.java.simpleName
        const val DB_NAME = "mp_configurable"
    }

    override fun onCreate(db: SQLiteDatabase) {
        MessageLog.e(TAG,"Creating tables for schema version 1")
        // The false flag leaves out IF NOT EXISTS, which works here because onCreate runs only for
        // a new file.
        DaoMaster.createAllTables(StandardDatabase(db), false)
    }
}
