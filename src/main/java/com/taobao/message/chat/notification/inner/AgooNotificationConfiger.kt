/*
 * Decides whether the unified notification channel is used by reading a percentage from the config
 * center and passing it to the sampling manager.
 */
package com.taobao.message.chat.notification.inner

import android.util.Log

import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

object AgooNotificationConfiger {

    const val TAG = "cbq@notification"
    const val USE_AGOO_NOTIFICATION_V2 = "USE_AGOO_NOTIFICATION_V2"

    private fun getConfig(key:String,def:String):String{
        return ConfigManager.getInstance().configCenter.getDataConfig(key,def)
    }

    /**
     * 是否使用统一的通知通道
     */
    public fun useNotificationV2():Boolean{
        // If reading or parsing the config fails, 0 is what gets passed to the sampling call.
        var currentMax = 0 //当前值 10000 = 100%
        try {
            val config = getConfig(USE_AGOO_NOTIFICATION_V2, "10000") //获取配置值
            currentMax = config.toInt()
            // For example, the config "2500" gives currentMax 2500, which is logged as 25.0%.
            MessageLog.e(TAG,"use agooNotificationV2 currentMax is $currentMax,and percentage is ${currentMax.toFloat()/100}% ")
        }catch (e:Throwable){
            MessageLog.e(TAG,Log.getStackTraceString(e))
        }
        // The configured value is compared against a full scale of 10000, and the final argument
        // is always false.
        return SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
    }
}
