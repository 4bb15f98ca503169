package com.taobao.taobao.message.monitor.model

/**
 * What a drag (pull of stored logs on request) asks for: whose logs, and the id of the request
 * notice to answer.
 */
interface IDragParam {
    val uid: String

    fun notifyId(): String?
}
