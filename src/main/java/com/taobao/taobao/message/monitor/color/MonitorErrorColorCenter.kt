/*
 * Samples monitor error logs on a value derived from the logId hash, compared with a configured
 * rate. It drops logs whose module-point or module-point-errorCode key is in a configured filter
 * list. Test builds skip sampling while the test-version switch config is "0". Config is read once
 * per instance.
 */
package com.taobao.taobao.message.monitor.color

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.taobao.message.monitor.model.MonitorLog

class MonitorErrorColorCenter {

    private val colorRate = (ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "monitor_error_color_rate_v2", 500) as Number).toInt()

    /**
     * True when the config equals "0", its default, so test versions color every log unless the
     * config says otherwise.
     */
    private val testVersionColorSwitch = TextUtils.equals("0",ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "monitor_error_test_version_switch", "0"))

    private var filterStrategy: MutableList<String>

    private fun isFilter(param: MonitorLog): Boolean {
        val value = param.value
        // With a value map, the key always carries the errorCode, written "null" when absent. So
        // an entry such as "im-send" matches only logs with no value map.
        val key = if (value == null) "${param.module}-${param.point}" else "${param.module}-${param.point}-${value["errorCode"]}"
        return filterStrategy.contains(key)
    }

    private fun isLogIdColored(param: MonitorLog): Boolean {
        if(Env.isTestVersion() && testVersionColorSwitch){
            return true
        }
        // The result spans 1..9999, so with the default rate of 500 a result of 420 is colored and
        // one of 4988 is not.
        val result = param.logId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor", "isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")
        return isColored
    }

    init {
        // A parse failure falls back to an empty list, so no log is filtered.
        filterStrategy = try {
            val filterStrategyStr =
                ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "monitor_error_filter_strategyV2", "")
            filterStrategyStr?.let { JSON.parseArray(it, String::class.java) } ?: mutableListOf()
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            mutableListOf()
        }
    }

    fun isColored(param: MonitorLog): Boolean {
        return isLogIdColored(param) && !isFilter(param)
    }
}
