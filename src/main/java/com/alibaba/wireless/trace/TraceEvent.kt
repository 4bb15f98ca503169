package com.alibaba.wireless.trace

import java.io.Serializable

/**
 * Trace 事件
 *
 */
class TraceEvent : Serializable {
  //   * 	时间戳，:ts
  // * 	事件分类， :cat
  // * 	事件名称，:name
  // * 	事件阶段，:ph
  //* 	线程 ID，:tid
  // * 	进程 ID，:pid
  // * 	扩展参数：arg
  var ts: Long? = null
  var cat: String? = null
  var name: String? = null
  var ph: String? = null
  var tid: Long? = null
  var pid: Long? = null
  var args: Map<String, Any>? = null
}
