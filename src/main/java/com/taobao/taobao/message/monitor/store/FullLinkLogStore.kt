/*
 * Persists full-link trace logs in the SQLite table full_link_log, using the database from
 * DatabaseHelper, and createTable creates that table. recordData turns each FullLinkLog into an
 * ordered column map for insertWithOnConflict. updateData and dropData change rows by log_id.
 * getNeedReportDatas and getDragDatas run SELECTs, and getDataFromCursor turns their cursors back
 * into FullLinkLog objects. Exceptions raised while a statement runs are caught, logged with
 * MessageLog and turned into false or an empty list instead of being thrown.
 */
package com.taobao.taobao.message.monitor.store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.FullLinkDragParam
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.IDragParam

class FullLinkLogStore : ILogStore<FullLinkLog, IDragParam> {
    companion object {
        const val TABLE_NAME = "full_link_log"
        const val LOG_ID = "log_id"
        const val TYPE_ID = "type_id"
        const val USR_ID = "usr_id"
        const val TRACE_ID = "tcid"
        const val SERVER_ID = "srvid"
        const val TRACE_TYPE = "tctp"
        const val SUB_TRACE_TYPE = "stctp"
        const val STEP_ID = "step_id"
        const val PARENT = "parent"
        const val CODE = "code"
        const val DIRECTION = "direction"
        const val SDK_VERSION = "sdk_version"
        const val DEVICE_ID = "device_id"
        const val APP_KEY = "app_key"
        const val APP_VERSION = "app_version"
        const val COLORED = "is_colored"
        const val TIME = "time"
        const val EXT = "ext"
        const val TILE_EXT = "tile_ext"


        /**
         * Only srvid, ext and tile_ext may be NULL, and with no unique constraint the same log_id
         * can be stored twice. A null db throws inside the try, so the failure is only logged.
         */
        fun createTable(db: SQLiteDatabase?) {
            val createSQL =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME($LOG_ID TEXT NOT NULL, $TYPE_ID INTEGER NOT NULL, $USR_ID TEXT NOT NULL,$TRACE_ID TEXT NOT NULL, $SERVER_ID TEXT, $TRACE_TYPE TEXT NOT NULL,$SUB_TRACE_TYPE TEXT NOT NULL, $STEP_ID TEXT NOT NULL, $PARENT TEXT NOT NULL,$CODE TEXT NOT NULL, $DIRECTION INTEGER NOT NULL, $SDK_VERSION TEXT NOT NULL, $DEVICE_ID TEXT NOT NULL, $APP_KEY TEXT NOT NULL,$APP_VERSION TEXT NOT NULL, $COLORED INTEGER NOT NULL,$TIME INTEGER NOT NULL,$EXT TEXT, $TILE_EXT TEXT);"
            MessageLog.e(TAG, "createSQL = $createSQL")
            try {
                db?.execSQL(createSQL) ?: throw RuntimeException("db is null")
            } catch (e: Exception) {
                MessageLog.e(TAG, Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Inserts the whole list in one transaction; an empty list still returns true.
     */
    override fun recordData(logList: MutableList<FullLinkLog>): Boolean {
        val db = DatabaseHelper.getInstance().getDB() ?: return false
        db.beginTransaction()
        try {
            (logList as List<FullLinkLog>).forEach { fullLinkLog ->
                val contentValues = mutableMapOf<String, Any>().apply {
                    this[LOG_ID] = fullLinkLog.logId
                    this[TYPE_ID] = fullLinkLog.typeId
                    this[USR_ID] = fullLinkLog.usrId
                    this[TRACE_ID] = fullLinkLog.tcid
                    // Null srvid, ext and tileExt are left out so their columns get NULL; ext and
                    // tileExt are stored as JSON text.
                    fullLinkLog.srvid?.let {
                        this[SERVER_ID] = it
                    }
                    this[TRACE_TYPE] = fullLinkLog.tctp
                    this[SUB_TRACE_TYPE] = fullLinkLog.stctp
                    this[STEP_ID] = fullLinkLog.stepId
                    this[PARENT] = fullLinkLog.parent
                    this[CODE] = fullLinkLog.code
                    this[DIRECTION] = fullLinkLog.direction
                    this[SDK_VERSION] = fullLinkLog.sdkVersion
                    this[DEVICE_ID] = fullLinkLog.deviceId
                    this[APP_KEY] = fullLinkLog.appKey
                    this[APP_VERSION] = fullLinkLog.appVersion
                    this[COLORED] = fullLinkLog.isColored
                    this[TIME] = fullLinkLog.ttime
                    fullLinkLog.ext?.let {
                        this[EXT] = JSON.toJSONString(it)
                    }
                    fullLinkLog.tileExt?.let {
                        this[TILE_EXT] = JSON.toJSONString(it)
                    }
                }
                // insertWithOnConflict catches its own exceptions and returns false, so a failed
                // row is only logged and the other rows still commit; CONFLICT_NONE means a plain
                // INSERT.
                insertWithOnConflict(db, TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_NONE)
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            return false
        } finally {
            // If setTransactionSuccessful did not run, this rolls back every insert of the call.
            db.endTransaction()
        }
        return true
    }

    /**
     * All deletes share one transaction, so if one throws, the rest are rolled back and false is
     * returned; every row with a matching log_id is removed.
     */
    override fun dropData(logList: MutableList<FullLinkLog>): Boolean {
        val db = DatabaseHelper.getInstance().getDB()
        if (db == null) {
            MessageLog.e(TAG, "db is null")
            return false
        }
        var result = false
        try {
            db.beginTransaction()
            (logList as List<FullLinkLog>).forEach { failLog ->
                val sql = "DELETE FROM $TABLE_NAME WHERE $LOG_ID = ?"
                db.execSQL(sql, arrayOf(failLog.logId))
            }
            db.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
        } finally {
            db.endTransaction()
        }

        return result
    }

    /**
     * 删除一周以前的数据
     */
    override fun dropOldData(): Boolean {
        return try {
            // The cutoff is now minus 604,800,000 ms (7 × 24 × 60 × 60 × 1000, which fits in an
            // Int). A null db throws into the catch, giving false.
            val sql = "DELETE FROM " + TABLE_NAME + " WHERE " + TIME + " < " + (System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000)
            (DatabaseHelper.getInstance().getDB()
                    ?: throw RuntimeException("db is null")).execSQL(sql)
            true
        } catch (e:Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            false
        }
    }

    /**
     * Selects colored rows newer than now minus 259,200,000 ms (three days), capped at 5000; with
     * no ORDER BY, SQLite picks which rows fill the cap. A null db or any error gives an empty
     * list, and the cursor is closed only after getDataFromCursor has read it.
     */
    override fun getNeedReportDatas(): List<FullLinkLog> {
        val querySQL = "SELECT * FROM $TABLE_NAME WHERE $TIME > ${System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000} AND $COLORED = 1 LIMIT 5000"
        MessageLog.i(TAG, "querySQL = $querySQL")
        var cursor: Cursor? = null
        return try {
            val db = DatabaseHelper.getInstance().getDB()
            cursor = db?.rawQuery(querySQL, null) ?: throw RuntimeException("db is null")
            getDataFromCursor(cursor)
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            emptyList()
        } finally {
            cursor?.close()
        }
    }

    /**
     * param must be a FullLinkDragParam; otherwise the cast throws before any query runs.
     */
    override fun getDragDatas(param: IDragParam?): MutableList<FullLinkLog> {
        return getDragDatas(param as FullLinkDragParam)
    }

    /**
     * Selects one user's rows of one type with time in the closed range startTime..endTime, capped
     * at 5000. For typeId 3, start 100, end 200 and traceType "a", the condition reads type_id = 3
     * AND usr_id = ? AND time >= 100 AND time <= 200 AND tctp in (?, "-2") LIMIT 5000, bound to
     * [userId, "a"].
     */
    fun getDragDatas(dragParam: FullLinkDragParam): MutableList<FullLinkLog> {
        // user and trace type values are passed as query arguments
        val selectionArgs = mutableListOf(dragParam.userId.toString())
        val dragSQL = StringBuilder("SELECT * FROM " + TABLE_NAME).apply {
            append(" WHERE ").append(TYPE_ID).append(" = ").append(dragParam.typeId)
                .append(" AND ").append(USR_ID).append(" = ?")
                .append(" AND ").append(TIME).append(" >= ").append(dragParam.startTime)
                .append(" AND ").append(TIME).append(" <= ").append(dragParam.endTime)
                .append(" ")
            // A null traceType adds no filter. Otherwise rows whose tctp is the given value or
            // "-2" match, and the value goes second in selectionArgs to pair with its placeholder.
            dragParam.traceType?.let {
                append(" AND $TRACE_TYPE in ")
                append("(?, \"-2\") ")
                selectionArgs.add(it)
            }
            append(" LIMIT 5000")
        }
        MessageLog.e(TAG, "dragSQL = $dragSQL")
        var cursor: Cursor? = null
        return try {
            val db = DatabaseHelper.getInstance().getDB()
            cursor = db?.rawQuery(dragSQL.toString(), selectionArgs.toTypedArray()) ?: throw RuntimeException("db is null")
            getDataFromCursor(cursor)
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            mutableListOf<FullLinkLog>()
        } finally {
            cursor?.close()
        }
    }

    /**
     * Runs every update in one transaction. update writes the value into the SQL text unbound, so
     * it must already be a valid SQL literal. It also catches its own exceptions, so a failed row
     * is logged while the rest commit.
     */
    override fun updateData(updateDatas: MutableList<UpdateDataParam>): Boolean {
        val db = DatabaseHelper.getInstance().getDB()
        if (db == null) {
            return false
        }
        db.beginTransaction()
        try {
            updateDatas.forEach {
                val updateDataParam = it as UpdateDataParam
                update(db, TABLE_NAME, updateDataParam.updateKey, updateDataParam.value, LOG_ID, updateDataParam.logId)
            }
            db.setTransactionSuccessful()
        } catch (e:Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            return false
        } finally {
            db.endTransaction()
        }
        return true
    }

    /**
     * Reads each remaining row by column name; the caller owns and closes the cursor, and a null
     * cursor gives an empty list.
     */
    private fun getDataFromCursor(cursor: Cursor?): MutableList<FullLinkLog> {
        if (cursor == null) {
            return mutableListOf()
        }
        val result = mutableListOf<FullLinkLog>()
        while (cursor.moveToNext()) {
            val logId = cursor.getString(cursor.getColumnIndex(LOG_ID))
            val typeId = cursor.getInt(cursor.getColumnIndex(TYPE_ID))
            val userId = cursor.getString(cursor.getColumnIndex(USR_ID))
            val traceId = cursor.getString(cursor.getColumnIndex(TRACE_ID))
            val serverId = cursor.getString(cursor.getColumnIndex(SERVER_ID))
            val traceType = cursor.getString(cursor.getColumnIndex(TRACE_TYPE))
            val subTraceType = cursor.getString(cursor.getColumnIndex(SUB_TRACE_TYPE))
            val stepId = cursor.getString(cursor.getColumnIndex(STEP_ID))
            val parent = cursor.getString(cursor.getColumnIndex(PARENT))
            val code = cursor.getString(cursor.getColumnIndex(CODE))
            val direction = cursor.getInt(cursor.getColumnIndex(DIRECTION))
            val sdkVersion = cursor.getString(cursor.getColumnIndex(SDK_VERSION))
            val deviceId = cursor.getString(cursor.getColumnIndex(DEVICE_ID))
            val appKey = cursor.getString(cursor.getColumnIndex(APP_KEY))
            val appVersion = cursor.getString(cursor.getColumnIndex(APP_VERSION))
            val time = cursor.getLong(cursor.getColumnIndex(TIME))
            
            // ext comes back as a String map built from each JSON value's toString, so a number 5
            // returns as "5"; unparsable text gives a null ext but keeps the row.
            val extStr = cursor.getString(cursor.getColumnIndex(EXT))
            val ext = if (extStr != null) {
                try {
                    val jsonObject = JSON.parseObject(extStr)
                    val tempMap = mutableMapOf<String, String>()
                    jsonObject?.forEach { 
                        tempMap[it.key] = it.value.toString()
                    }
                    tempMap
                } catch (e:Exception) {
                    null
                }
            } else null

            // tile_ext keeps the parsed JSON object; unparsable text gives null.
            val tileExtStr = cursor.getString(cursor.getColumnIndex(TILE_EXT))
            val tileExt = if (tileExtStr != null) {
                try {
                    JSON.parseObject(tileExtStr)
                } catch (e: Exception) {
                    null
                }
            } else null
            // Only a stored 1 reads back as true.
            val colored = cursor.getInt(cursor.getColumnIndex(COLORED)) == 1
            val fullLinkLog = FullLinkLog(
                logId = logId,
                typeId = typeId,
                usrId = userId,
                tcid = traceId,
                srvid = serverId,
                tctp = traceType,
                stctp = subTraceType,
                stepId = stepId,
                parent = parent,
                code = code,
                direction = direction,
                sdkVersion = sdkVersion,
                deviceId = deviceId,
                appKey = appKey,
                appVersion = appVersion,
                ttime = time,
                ext = ext,
                tileExt = tileExt,
                isColored = colored
            )
            result.add(fullLinkLog)
        }
        return result
    }


}
