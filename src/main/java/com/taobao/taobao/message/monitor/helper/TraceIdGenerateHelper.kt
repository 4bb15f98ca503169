/*
 * Creates a new trace id for the user, prefixing it with an underscore when the coloring
 * strategies select it.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.taobao.message.monitor.MonitorUtil

class TraceIdGenerateHelper(userId: String):AbsFullLinkHelper(userId) {

    fun getTraceId():String{
        val traceId = MonitorUtil.uuidGenerator()
        return if (isColored(traceId)) "_$traceId" else traceId
    }
}
