/*
 * Keeps one DatabaseManager per identifier and opens its database lazily, on the first getSession
 * call. That first call opens the file writable, enables write-ahead logging and builds a
 * DaoMaster and DaoSession. If opening throws, getSession returns null and db stays null, so the
 * next call tries again. Listeners registered through this class reach the helper, so they must be
 * in place before that first open.
 */
package com.taobao.message.db

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.db.dao.DaoSession
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

class DatabaseManager(val identifier: String) {
    private var databaseHelper: DatabaseHelper
    private var daoMaster: DaoMaster? = null
    /**
     * Volatile so a thread that reads the session after skipping the lock sees the value written
     * inside getDB.
     */
    @Volatile
    private var daoSession: DaoSession? = null
    private var db: SQLiteDatabase? = null

    companion object {
        const val TAG = "DatabaseManager"
        private val lock = Object()
        private val databaseManagerMap = ConcurrentHashMap<String, DatabaseManager>()

        fun getInstance(identifier: String): DatabaseManager {
            // Lock-free fast path; the second lookup under the lock stops two racing threads from
            // creating two managers for one identifier.
            var manager: DatabaseManager? = databaseManagerMap[identifier]
            if (manager == null) {
                synchronized(lock) {
                    manager = databaseManagerMap[identifier]
                    if (manager == null) {
                        manager = DatabaseManager(identifier)
                        databaseManagerMap[identifier] = manager!!
                    }
                }
            }
            return manager!!
        }
    }

    /**
     * Building the helper does not open the file; that is deferred to getDB.
     */
    init {
        val context = Env.getApplication()
        databaseHelper = DatabaseHelper(context, this.identifier)
    }

    private fun getDB(): SQLiteDatabase? {
        var db: SQLiteDatabase? = null
        try {
            db = databaseHelper.writableDatabase
            // Write-ahead logging lets reads proceed while a write is in progress.
            db?.enableWriteAheadLogging()
            daoMaster = DaoMaster(db)
            daoSession = daoMaster!!.newSession()
            MessageLog.e(TAG, "[${Thread.currentThread().name}]db = $db" + ", isopen = ${db?.isOpen ?: "null"}" + ", identifier = $identifier")
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            return null
        }
        return db
    }

    fun getSession(): DaoSession? {
        if (db == null) {
            // The lock is the class object, so first opens of different identifiers' databases run
            // one after another.
            synchronized(DatabaseManager::class.java) {
                if (db == null) {
                    db = getDB()
                }
            }
        }
        // A null session here means getDB failed, and the caller receives null.
        if (daoSession == null) {
            MessageLog.e(TAG, "[${Thread.currentThread().name}]getSession, daoSession = $daoSession")
        }
        return daoSession
    }

    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        databaseHelper.registerDatabaseChangeListener(listener)
    }
}
