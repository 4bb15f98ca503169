/*
 * Samples trace ids for full-link coloring by comparing a hash-derived value in 1..9999 with a
 * rate read from config once.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

object TraceIdFullLinkColorStrategy {

    /**
     * Debug builds default to 10000, which colors every id. A config value that is not an Int
     * makes the cast throw and sets the rate to 0, which colors none.
     */
    private var colorRate: Int = let {
        val defaultRage = if(Env.isDebug()) 10000 else 100
        return@let try {
            ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "monitor_traceid_color_rate", defaultRage) as Int
        }catch (e:Throwable){
            0
        }
    }

    fun isTraceIdColored(traceId: String): Boolean {
        val result = traceId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor", "isTraceIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")
        return isColored
    }
}
