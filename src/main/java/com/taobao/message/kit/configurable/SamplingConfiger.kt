/*
 * Decides per config key whether a sampled action runs. It reads an integer share out of 10000
 * from the config center and hands it to SamplingManager.
 */
package com.taobao.message.kit.configurable

import android.util.Log
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

object SamplingConfiger {

    /**
     * 默认不开启
     */
    const val DEFAULT_DISABLE = "0"

    /**
     * 默认全量打开
     */
    const val DEFAULT_ENABLE = "10000"

    private fun getConfig(key: String,def: String): String {
        val instance = ConfigManager.getInstance()
        return instance.getConfigCenter().getDataConfig(key,def)
    }

    /**
     * @param key orange配置对应的key，value是一个整数
     * @param def default value,如果不配置如何处理, DEFAULT_ENABLE (默认100%打开)/DEFAULT_DISABLE (默认100%关闭)
     * @param tag 标签,主要用于打印出错日志用途，最好填当前类名
     */
    fun enable(key: String,def: String, tag: String): Boolean {
        // If reading or parsing fails, for example "abc" throws NumberFormatException, currentMax
        // stays 0 and 0 is still passed on.
        var currentMax = 0
        try {
            currentMax = getConfig(key, def).toInt()
        } catch (e: Throwable) {
            MessageLog.e(tag, Log.getStackTraceString(e))
        }
        // The range is 10000, so "2500" stands for 25 percent and DEFAULT_ENABLE "10000" for the
        // whole range.
        val shouldAct = SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
        MessageLog.e(tag, "shouldAct = $shouldAct, $key currentMax is $currentMax,and percentage is ${(currentMax / 100f)}% ")
        return shouldAct
    }

}
