/*
 * Logs debug messages under one tag and times task blocks, keeping a running total and count of
 * milliseconds per task type.
 */
package com.alibaba.wireless.yoyo

import android.util.Log

object YYLog {

  data class TaskStats(var total: Long, var count: Long) {
    override fun toString(): String {
      return "S(total=" + total + ", count=" + count + ")"
    }
  }

  /**
   * Each constant owns a single stats object for the process lifetime, so totals accumulate across
   * all log calls for that type.
   */
  enum class TaskType(val s: TaskStats) {
    FILTER(TaskStats(0, 0)),
    DISPATCH(TaskStats(0, 0)),
    POP(TaskStats(0, 0)),
    HANDLE(TaskStats(0, 0)),
    SCENE(TaskStats(0, 0)),
    ACTION(TaskStats(0, 0)),
    VIEW(TaskStats(0, 0)),
  }

  enum class Point {
    RECEIVE,
  }

  const val TAG = "YoYo"

  fun d(msg: String) {
    Log.d(TAG, msg)
  }

  /**
   * Runs the block of one task and adds its time to the task type's stats.
   */
  inline fun <T> log(type: TaskType, messageId: String? = null, block: () -> T): T {
    val start = System.currentTimeMillis()
    try {
      return block()
    } finally {
      val cost = System.currentTimeMillis() - start
      type.s.total += cost
      type.s.count++
      Log.d(TAG, "task " + messageId + ">>:" + type.name + " cost " + cost + " " + type.s)
    }
  }
}
