/*
 * An event tagged with a version, for ordered delivery.
 */
package com.taobao.message.datasdk.facade.dataCompose

data class OrderPreservingEvent<T>(
    val version: Long,
    val eventType: Int,
    val content: T?
)
