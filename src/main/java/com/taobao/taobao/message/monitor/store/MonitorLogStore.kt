/*
 * Stores MonitorLog records as rows of the SQLite table monitor_log and reads them back for
 * reporting. createTable must have run on the database that DatabaseHelper returns before the
 * other methods touch the table. Each of those methods fetches that database on every call and
 * gives false or an empty list when it is null. recordData flattens each log into one row and
 * getDataFromCursor rebuilds logs from rows, so the two must agree on column names and on the -1
 * stored for a missing login, net or env code.
 */
package com.taobao.taobao.message.monitor.store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog

class MonitorLogStore: ILogStore<MonitorLog, IDragParam> {

    companion object {

        /**
         * These constants double as the column names in createTable, recordData and
         * getDataFromCursor, so renaming one changes the schema and stops existing rows from being
         * read back.
         */
        const val USR_ID = "usr_id"
        const val APP_KEY = "app_key"
        const val SDK_VERSION = "sdk_version"
        const val OS_VERSION = "os_version"
        const val DEVICE_VERSION = "device_version"
        const val APP_VERSION = "app_version"
        const val LOG_ID = "log_id"
        const val TIME = "time"
        const val LOG_TYPE = "log_type"
        const val MODULE = "module"
        const val POINT = "point"
        const val VALUE = "value"
        const val DEVICE_ID = "device_id"
        const val NET = "net"
        const val LOGIN = "login"
        const val ENV = "env"
        const val MTOP = "mtop"
        const val ACCS = "accs"
        const val FOREGROUND = "foreground"
        const val TABLE_NAME = "monitor_log"
        const val COLORED = "is_colored"

        /**
         * The db argument is nullable; a null only produces a logged error, so the caller gets no
         * signal that the table was not created.
         */
        fun createTable(db: SQLiteDatabase?){

            // log_id has no primary key or unique constraint, so inserting the same id twice
            // yields two rows; value and every integer flag column except is_colored may hold
            // NULL.
            val createSQL = "CREATE TABLE IF NOT EXISTS $TABLE_NAME($LOG_ID TEXT NOT NULL, $TIME INTEGER NOT NULL, $LOG_TYPE INTEGER NOT NULL, " +
                    "$USR_ID TEXT NOT NULL,$MODULE TEXT NOT NULL, $POINT TEXT NOT NULL, $VALUE TEXT," +
                    "$DEVICE_ID TEXT NOT NULL, $APP_KEY TEXT NOT NULL, " +
                    "$APP_VERSION TEXT NOT NULL, $SDK_VERSION TEXT NOT NULL, $OS_VERSION TEXT NOT NULL," +
                    " $DEVICE_VERSION TEXT NOT NULL, $LOGIN INTEGER,$NET INTEGER,$ENV INTEGER," +
                    "$MTOP INTEGER, $ACCS INTEGER, $FOREGROUND INTEGER,$COLORED INTEGER NOT NULL);"

            MessageLog.e("MonitorManager","createSQL = $createSQL")

            // IF NOT EXISTS makes repeated calls harmless, and the null check throws inside the
            // try so it ends in the catch like any SQL failure.
            try {
                if(db == null)
                    throw RuntimeException("db is null")

                db.execSQL(createSQL)

            }catch (e: Exception){
                MessageLog.e(TAG,  Log.getStackTraceString(e))
            }
        }

    }

    /**
     * A null cursor yields an empty list; the cursor is left open, and getNeedReportDatas closes
     * it after the list is built.
     */
    private fun getDataFromCursor(cursor: Cursor?): MutableList<MonitorLog> {

        val messageLogList: MutableList<MonitorLog>

        if (cursor != null){

            messageLogList = mutableListOf()

            // moveToNext starts before the first row, so each row is visited exactly once and an
            // empty result leaves the list empty.
            while (cursor.moveToNext()) {
                val loginCode: Int = cursor.getInt(cursor.getColumnIndex(LOGIN))
                val netCode: Int = cursor.getInt(cursor.getColumnIndex(NET))
                val envCode: Int = cursor.getInt(cursor.getColumnIndex(ENV))

                val logID = cursor.getString(cursor.getColumnIndex(LOG_ID))
                val time = cursor.getLong(cursor.getColumnIndex(TIME))
                val logType = cursor.getInt(cursor.getColumnIndex(LOG_TYPE))
                val userID = cursor.getString(cursor.getColumnIndex(USR_ID))
                val module = cursor.getString(cursor.getColumnIndex(MODULE))
                val point = cursor.getString(cursor.getColumnIndex(POINT))

                // If the stored text fails to parse, value stays null and the row is still added
                // rather than skipped.
                var value: JSONObject? = null
                val valueJsonObject = cursor.getString(cursor.getColumnIndex(VALUE))
                if (valueJsonObject != null){
                    try {
                        value = JSON.parseObject(valueJsonObject)
                    }catch (e: Exception){
                        MessageLog.e(TAG,  Log.getStackTraceString(e))
                    }
                }

                val deviceID = cursor.getString(cursor.getColumnIndex(DEVICE_ID))
                val appKey = cursor.getString(cursor.getColumnIndex(APP_KEY))
                val appVersion = cursor.getString(cursor.getColumnIndex(APP_VERSION))

                val sdkVersion = cursor.getString(cursor.getColumnIndex(SDK_VERSION))
                val osVersion = cursor.getString(cursor.getColumnIndex(OS_VERSION))
                val deviceVersion = cursor.getString(cursor.getColumnIndex(DEVICE_VERSION))

                // Reverses the -1 that recordData writes for a null code: a stored -1 becomes
                // null, while 0 stays 0.
                val login = if (loginCode == -1) null else loginCode
                val net = if (netCode == -1) null else netCode
                val env = if (envCode == -1) null else envCode

                val mtop = DBUtil.transformDB2Bool(cursor.getInt(cursor.getColumnIndex(MTOP)))
                val accs = DBUtil.transformDB2Bool(cursor.getInt(cursor.getColumnIndex(ACCS)))
                val foreground = DBUtil.transformDB2Bool(cursor.getInt(cursor.getColumnIndex(FOREGROUND)))
                // Only exactly 1 counts as colored, so a stored 2 would read back as false.
                val colored = cursor.getInt(cursor.getColumnIndex(COLORED)) == 1

                val item = MonitorLog(logID, time, logType, userID, module, point, value, deviceID, appKey, appVersion, sdkVersion, osVersion, deviceVersion, login,
                    net, env, mtop, accs, foreground, colored)

                messageLogList.add(item)
            }
        }else
            messageLogList = mutableListOf()

        return messageLogList

    }

    override fun dropData(logList: MutableList<MonitorLog>): Boolean {
        var flag = false
        val db = DatabaseHelper.getInstance().getDB()

        if (db == null)
        {
            MessageLog.e(TAG, "db is null")
            return flag
        }

        try {
            // All deletes share one transaction; if any of them throws, setTransactionSuccessful
            // is never reached and endTransaction rolls the whole batch back, returning false. An
            // empty list commits nothing and returns true.
            db.beginTransaction()

            for (item in logList){
                val sql = "DELETE FROM $TABLE_NAME WHERE $LOG_ID = ?"
                // The id is bound as an argument, and because log_id is not unique, every row
                // carrying that id is deleted.
                db.execSQL(sql, arrayOf<Any?>(item.logId))
            }

            db.setTransactionSuccessful()
            flag = true
        }catch (e: Exception){
            MessageLog.e(TAG,  Log.getStackTraceString(e))
        }finally {
            db.endTransaction()
        }

        return flag
    }

    override fun dropOldData(): Boolean {

        var flag = false
        try {
            val db = DatabaseHelper.getInstance().getDB()
            if (db == null){
                throw RuntimeException("db is null")
            }
            // The span is computed in Int: 7*24*60*60*1000 = 604,800,000, which is below Int's
            // maximum, so it does not overflow. With a current time of 1,000,000,000,000 the
            // cutoff is 999,395,200,000, and only rows strictly older than it are removed.
            db.execSQL("DELETE FROM $TABLE_NAME WHERE $TIME < ${System.currentTimeMillis() - 7*24*60*60*1000}")
            flag = true
        } catch (e: Exception) {
            MessageLog.e(TAG,  Log.getStackTraceString(e))
        }
        return flag

    }

    override fun getDragDatas(dragParam: IDragParam): MutableList<MonitorLog> {

        throw RuntimeException("not impl")
    }

    override fun getNeedReportDatas(): List<MonitorLog> {
        // 3*24*60*60*1000 = 259,200,000 ms. Only colored rows newer than now minus that span are
        // selected, at most 5000 of them.
        val querySQL = "SELECT * FROM $TABLE_NAME WHERE $TIME > ${System.currentTimeMillis() - 3*24*60*60*1000} AND $COLORED = 1 LIMIT 5000"
        MessageLog.i("MonitorManager", "querySQL = $querySQL")

        var cursor: Cursor? = null

        try {
            val db = DatabaseHelper.getInstance().getDB()
            // A null database leaves the cursor null, which leads to the throw below; the catch
            // then logs it and returns an empty list.
            cursor = db?.rawQuery(querySQL, null)
            if (cursor != null){
                // The list is fully materialised before the finally block closes the cursor, so it
                // stays usable after the return.
                return getDataFromCursor(cursor)
            }else
                throw RuntimeException("db is null")
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            return listOf()
        }finally {
            cursor?.close()
        }
    }

    override fun recordData(logList: MutableList<MonitorLog>): Boolean {

        val db = DatabaseHelper.getInstance().getDB()

        if (db == null)
            return false

        // The transaction begins before the try, so the finally's endTransaction only runs once a
        // transaction exists; an exception from beginTransaction itself reaches the caller.
        db.beginTransaction()
        try {

            for (monitorLog in logList) {

                // The map is keyed by column name in insertion order and is passed whole to
                // insertWithOnConflict for each log.
                val contentValues = LinkedHashMap<String, Any?>()
                contentValues.put(LOG_ID, monitorLog.logId)
                contentValues.put(TIME, monitorLog.time)
                contentValues.put(LOG_TYPE, monitorLog.logType)
                contentValues.put(USR_ID, monitorLog.usrId)
                contentValues.put(MODULE, monitorLog.module)
                contentValues.put(POINT, monitorLog.point)

                val value = monitorLog.value
                // When value is null the key is left out, so the column stays NULL and
                // getDataFromCursor reads it back as a null value.
                if (value != null) {
                    val valueJsonObjectStr = JSON.toJSONString(value)
                    contentValues.put(VALUE, valueJsonObjectStr)
                }

                contentValues.put(DEVICE_ID, monitorLog.deviceId)

                contentValues.put(APP_KEY, monitorLog.appKey)
                contentValues.put(APP_VERSION, monitorLog.appVersion)
                contentValues.put(SDK_VERSION, monitorLog.sdkVersion)
                contentValues.put(OS_VERSION, monitorLog.osVer)
                contentValues.put(DEVICE_VERSION, monitorLog.devVer)

                // A null code is stored as -1 so that getDataFromCursor can map it back to null.
                val loginCode = monitorLog.login ?: -1
                contentValues.put(LOGIN, loginCode)

                val netCode = monitorLog.net ?: -1
                contentValues.put(NET, netCode)

                val env = monitorLog.env ?: -1
                contentValues.put(ENV, env)

                contentValues.put(MTOP, DBUtil.transform2DBInt(monitorLog.mtop))
                contentValues.put(ACCS, DBUtil.transform2DBInt(monitorLog.accs))
                contentValues.put(FOREGROUND, DBUtil.transform2DBInt(monitorLog.foreground))

                // getNeedReportDatas picks up only rows whose stored flag equals 1.
                contentValues.put(COLORED, monitorLog.isColored)

                insertWithOnConflict(db, TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_NONE)
            }

            db.setTransactionSuccessful()
            // The finally block commits after this return. An exception from any insert skips
            // setTransactionSuccessful, so the whole batch is rolled back and the method returns
            // false.
            return true
        }catch (e: Exception){
            MessageLog.e(TAG, Log.getStackTraceString(e))
        } finally {
            db.endTransaction()
        }

        return false
    }

    override fun updateData(updateDatas: MutableList<UpdateDataParam>): Boolean {

        if (Env.isDebug()){
            throw RuntimeException("not supported")
        }

        return false
    }
}
