/*
 * Decides whether a monitor log is colored in two steps: it samples on a value derived from the
 * logId hash against a configured rate, then drops logs whose keys appear in a configured filter
 * list. Both the rate and the list are read from config once, when an instance is built.
 */
package com.taobao.taobao.message.monitor.color

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.MonitorLog

class DaiMonitorColorCenter {

    /**
     * The sampled value always lies in 1..9999, so the default of 10000 colors every log id.
     */
    private val colorRate: Int =
        (ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "dai_monitor_color_rate", 10000) as Number).toInt()

    private var filterStrategy: MutableList<String>

    private fun isFilter(param: MonitorLog): Boolean {
        // Keys go from most to least specific. For example, version 1.0, module im, point send and
        // errorCode 5 give "1.0-im-send-5", "im-send-5", "im-send" and "1.0". A missing value map
        // or errorCode is written as "null".
        val keyList = listOf(
            "${param.appVersion}-${param.module}-${param.point}-${param.value?.get("errorCode")}",
            "${param.module}-${param.point}-${param.value?.get("errorCode")}",
            "${param.module}-${param.point}",
            param.appVersion.toString()
        )
        return keyList.any { key -> filterStrategy.contains(key) }
    }

    private fun isLogIdColored(logId: String): Boolean {
        // hashCode may be negative, so the remainder spans -4999..4999 and the result spans
        // 1..9999. For example, a hash of -12 gives 4988.
        val result = logId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor", "isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")
        return isColored
    }

    init {
        // A missing config entry or a parse failure leaves an empty list, so no log is filtered.
        filterStrategy = try {
            val filterStrategyStr: String? =
                ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "dai_monitor_filter_strategy", null)
            filterStrategyStr?.let { JSON.parseArray(it, String::class.java) } ?: mutableListOf()
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            mutableListOf()
        }
    }

    fun isColored(param: MonitorLog): Boolean {
        return isLogIdColored(param.logId) && !isFilter(param)
    }
}
