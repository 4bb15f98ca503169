/*
 * Builds SQL for the store's writes. insertWithOnConflict makes an INSERT with bound values from a
 * column map, and update makes a single-column UPDATE keyed on one column. Both log and swallow
 * exceptions, reporting only through their Boolean result.
 */
package com.taobao.taobao.message.monitor.store

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.taobao.message.kit.util.MessageLog

/**
 * Indexed by the SQLiteDatabase CONFLICT_* constants, from 0 (CONFLICT_NONE, plain INSERT) through
 * 5 (CONFLICT_REPLACE); an index outside 0..5 throws inside the try and returns false.
 */
@JvmField
val CONFLICT_VALUES =
    arrayOf("", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE ")

fun insertWithOnConflict(
    db: SQLiteDatabase,
    table: String,
    nullColumnHack: String?,
    initialValues: Map<String, Any?>,
    conflictAlgorithm: Int
):Boolean {
    try {
        val sql = StringBuilder()
        sql.append("INSERT")
        sql.append(CONFLICT_VALUES[conflictAlgorithm])
        sql.append(" INTO ")
        sql.append(table)
        sql.append('(')

        var bindArgs: Array<Any?>? = null
        // Columns follow the map's key order and placeholders match them one to one; for example
        // {a=1, b=null} gives INSERT INTO t(a,b) VALUES (?,?) with args [1, null].
        var size = if (initialValues.isNotEmpty()) initialValues.size else 0
        if (size > 0) {
            bindArgs = arrayOfNulls(size)
            var i = 0
            for (colName in initialValues.keys) {
                sql.append(if (i > 0) "," else "")
                sql.append(colName)
                val value = initialValues.get(colName)
                if (value != null) {
                    bindArgs[i] = value
                }
                i++
            }
            sql.append(')')
            sql.append(" VALUES (")
            for (i in 0 until size) {
                sql.append(if (i > 0) ",?" else "?")
            }
        } else {
            // With an empty map, the row is inserted with NULL in the nullColumnHack column.
            sql.append("$nullColumnHack) VALUES (NULL")
        }
        sql.append(')')
        MessageLog.i(TAG, "sql = $sql")
        db.execSQL(sql.toString(), bindArgs ?: emptyArray<Any?>())
        return true
    } catch (e: Exception) {
        MessageLog.e(TAG, Log.getStackTraceString(e))
        return false
    }
}

fun update(
    db: SQLiteDatabase, table: String, updateKey: String, updateValue: Any,
    whereKey: String, whereValue: Any
):Boolean {
    try {
        val sql = StringBuilder()
        sql.append(
            "UPDATE $table SET $updateKey = $updateValue WHERE " +
                "$whereKey = ?"
        )

        MessageLog.e(TAG, "update SQL = $sql")
        db.execSQL(sql.toString(), arrayOf(whereValue))
        return true
    } catch (e:Exception) {
        MessageLog.e(TAG, Log.getStackTraceString(e))
        return false
    }
}
