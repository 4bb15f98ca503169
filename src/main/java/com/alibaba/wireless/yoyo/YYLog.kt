package com.alibaba.wireless.yoyo

object YYLog {

  data class TaskStats(var total: Long, var count: Long) {
    override fun toString(): String {
      return "S(total=" + total + ", count=" + count + ")"
    }
  }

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
}
