/*
 * Base for helpers that decide whether an operation is traced: a white-listed user or a colored
 * fresh trace id selects it, and the selected id is then added to the extension map.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.taobao.message.monitor.MonitorUtil
import com.taobao.taobao.message.monitor.color.TraceIdFullLinkColorStrategy
import com.taobao.taobao.message.monitor.color.WhiteListColorStrategy

abstract class AbsFullLinkHelper(val userId: String) {

    fun isColored(traceId: String): Boolean {
        return WhiteListColorStrategy.isWhiteListColored(userId) || TraceIdFullLinkColorStrategy.isTraceIdColored(traceId)
    }

    fun traceIdColored(extInfo: Map<String, Any>?): Map<String, Any> {
        val traceId = MonitorUtil.uuidGenerator()
        return if (!isColored(traceId)) {
            extInfo ?: mutableMapOf()
        } else {
            val newExt = mutableMapOf<String,Any>()
            extInfo?.let{
                newExt.putAll(it)
            }
            // The underscore prefix marks a colored id; the caller's map is copied rather than
            // changed, while an uncolored call returns it as given.
            newExt["trace_id"] = "_$traceId"
            newExt
        }
    }
}
