/*
 * Carries one drag query's type, trace type, user, time window and notify id, and exposes the user
 * as uid.
 */
package com.taobao.taobao.message.monitor.model

class FullLinkDragParam(
        val typeId: Int,
        val traceType: String?,
        val userId: String,
        val startTime: Long,
        val endTime: Long,
        val notifyId: String?
) : IDragParam {
    override val uid: String
        get() = userId

    override fun notifyId(): String? = notifyId
}
