package com.taobao.message.container.config.adapter.impl

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import java.util.Random

/**
 * Picks the fetch strategy of a page config request: the remote config "pageRequestSampling"
 * gives a rate out of 10000 per request type (0 prefetch, 2 single page, 3 chat, 4 quick chat),
 * optionally per "type_bizType"; a request inside the rate may go remote, the others stay local.
 * Without a rate every request may go remote.
 */
object PageRequestSampling {

    const val REMOTE = "remote_while_invalid_local"
    const val LOCAL = "force_local"
    private val random = Random()

    @JvmStatic
    fun samplingStrategy(type: Int, bizType: String?): String {
        val rate = rateOf(type, bizType) ?: return REMOTE
        return if (random.nextInt(10000) < rate) REMOTE else LOCAL
    }

    private fun rateOf(type: Int, bizType: String?): Int? {
        val value = ConfigCenterManager.getContainerConfig("pageRequestSampling", "")
        if (TextUtils.isEmpty(value)) {
            return null
        }
        return try {
            val rates = JSON.parseObject(value)
            val key = if (bizType == null) null else "${type}_$bizType"
            (if (key != null && rates.containsKey(key)) rates.getInteger(key) else rates.getInteger(type.toString()))
        } catch (e: Exception) {
            MessageLog.e("PageRequestSampling", e.toString())
            null
        }
    }
}
