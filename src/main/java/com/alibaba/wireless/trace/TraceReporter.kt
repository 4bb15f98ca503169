/*
 * Collects trace events into one serializable container whose time unit starts as milliseconds.
 */
package com.alibaba.wireless.trace

import java.io.Serializable
import java.util.LinkedList

// 结构为{"traceEvents":[],"displayTimeUnit":"ms"}
class TraceReporter : Serializable {
  val traceEvents: LinkedList<TraceEvent>
  var displayTimeUnit: String

  init {
    traceEvents = LinkedList<TraceEvent>()
    displayTimeUnit = "ms"
  }
}
