/*
 * Data-class equality over all four fields lets it serve as a cache key.
 */
package com.taobao.taobao.message.monitor.store

data class FullLinkCacheKey (val typeId: Int, val userId: String, val tctp: String, val stctp: String)
