/*
 * Keeps one greenDAO session for each identifier, over that identifier's own database. getInstance
 * stores managers in a map keyed by identifier and remembers the one used last. The constructor
 * builds the helper and opens the database right away. getDb reopens the database when it is
 * missing or closed, turns on write-ahead logging and builds a new DaoMaster and session. It
 * returns null if opening throws. getSession calls getDb only when no database has been obtained
 * yet.
 */
package com.taobao.message.container.config.db

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.taobao.message.container.config.db.orm.DaoMaster
import com.taobao.message.container.config.db.orm.DaoSession
import com.taobao.message.kit.util.Env
import org.greenrobot.greendao.database.DatabaseOpenHelper

class DatabaseManager(identifier : String) {
    val TAG = DatabaseManager::class.java.simpleName
    @Volatile
    private var mIdentifier = ""
    @Volatile
    private var mDatabaseHelper: DatabaseOpenHelper? = null
    @Volatile
    private var mDaoMaster: DaoMaster? = null
    @Volatile
    private var mDb: SQLiteDatabase? = null
    @Volatile
    private var daoSession: DaoSession? = null

    init {
        mIdentifier = identifier
        mDatabaseHelper = DatabaseHelper(Env.getApplication(), identifier)
        mDb = getDb()
    }

    @Synchronized
    internal fun getDb(): SQLiteDatabase? {
        try {
            if (mDatabaseHelper == null) mDatabaseHelper = DatabaseHelper(Env.getApplication(), mIdentifier)
            // Reopening replaces the DaoMaster and session, so callers holding the old session
            // keep one bound to the closed handle.
            if (mDb == null || !mDb!!.isOpen) {
                mDb = mDatabaseHelper!!.writableDatabase
                mDb!!.enableWriteAheadLogging()
                mDaoMaster = DaoMaster(mDb)
                daoSession = mDaoMaster!!.newSession()
                val log = "mDb=" + mDb + " isopen: " + (if (mDb == null)
                    "null"
                else
                    { mDb!!.isOpen }) + " identifier: " + mIdentifier
            }
            return mDb
        } catch (e: Exception) {
            e.printStackTrace()
            val localLog = "getDb Exception:" + Log.getStackTraceString(e)
            // On failure the earlier session is left as it was, and the caller gets null.
            return null
        }

    }

    fun getSession(): DaoSession? {
        if (mDb == null) {
            mDb = getDb()
        }
        // Stays null when the database has never opened.
        if (daoSession == null) return null
        return daoSession
    }

    companion object {
        @Volatile
        private var INSTANCE: DatabaseManager? = null
        /**
         * Read and written only inside synchronized(this), so concurrent builds for one identifier
         * cannot make two managers.
         */
        private val INSTANCES = HashMap<String, DatabaseManager>()

        private fun build(identifier : String): DatabaseManager {
            return DatabaseManager(identifier)
        }

        /**
         * Each identifier gets its own instance bound to its own database; the same instance is
         * returned for later calls with that identifier.
         */
        fun getInstance(identifier : String): DatabaseManager {
            // If the identifier matches the last one used, that manager is returned without
            // locking. Otherwise the map is used: after calls for "a", then "b", then "a", the
            // last call returns the cached "a" manager and builds nothing.
            var manager = INSTANCE
            if (manager?.mIdentifier != identifier) {
                synchronized(this) {
                    manager = INSTANCES.getOrPut(identifier) { build(identifier) }
                    INSTANCE = manager
                }
            }
            return manager!!
        }
    }
}
