/*
 * Decides on each call whether the second video upload path is used. It reads a rollout value from
 * the business config and passes it to SamplingManager with 10000 as the base.
 */
package com.taobao.message.datasdk.facade.util

import android.util.Log

import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

object VideoUploadGrayer {

    const val TAG = "cbq@videoupload"
    private const val USE_VIDEO_UPLOAD_V2 ="USE_VIDEO_UPLOAD_V2"

    private fun canGray(): Boolean {
        return true
    }

    private fun getConfig(key: String, def : String) : String {
        return ConfigManager.getInstance().configCenter.getBusinessConfig(key, def)
    }

    @JvmStatic
    fun useVideoUploadV2() : Boolean {
        var currentMax = 0
        try {
            // A missing key yields the default "0", and a non-numeric value throws here and leaves
            // currentMax at 0.
            currentMax = Integer.parseInt(getConfig(USE_VIDEO_UPLOAD_V2,"0"))
            // The logged percentage treats currentMax as parts of 10000, so 2500 is shown as
            // 25.0%.
            MessageLog.e(TAG, "use useVideoUploadV2 currentMax is $currentMax,and percentage is ${currentMax / 100f}% ")
        } catch (e : Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
        }
        return SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
    }
}
