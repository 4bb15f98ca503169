/*
 * Mutable state of one full-link trace chain, carried from step to step.
 */
package com.taobao.taobao.message.monitor.export

data class FullLinkContext(var typeId: Int,
                           var traceType: String,
                           var subTraceType: String,
                           var traceId: String,
                           var lastStepId: String,
                           var userId: String,
                           var needPersistence: Boolean,
                           var needLocalMonitor: Boolean) {
    /**
     * The empty form holds typeId -1 and empty strings, with persistence on and local monitoring
     * off.
     */
    constructor() : this(-1, "", "", "", "", "", needPersistence = true, needLocalMonitor = false)
}
