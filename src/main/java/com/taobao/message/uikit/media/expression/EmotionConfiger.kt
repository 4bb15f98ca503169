/*
 * Decides whether to use the V2 system emotions. It first checks that the SystemEmotionV2 class
 * can be loaded, then reads a numeric share from the config center and passes it to
 * SamplingManager to pick the outcome.
 */
package com.taobao.message.uikit.media.expression

import android.util.Log
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.uibiz.system.emotion.SystemEmotionV2

object EmotionConfiger {
    const val TAG = "cbq@emotion"
    private const val USE_EMOTION_V2 = "USE_EMOTION_V3"

    fun useEmotionV2(): Boolean {
        var currentMax = 0
        try {
            // A missing class returns false at once, skipping the config read and sampling.
            if (!haveSystemEmotionV2()) {
                MessageLog.e(
                    TAG, "no system_emotion_v2 assets! use v1"
                )
                return false
            }
            // A non-numeric config value throws, is caught below, and leaves currentMax at 0 for
            // sampling.
            currentMax = Integer.parseInt(getConfig(USE_EMOTION_V2, "0"))
            // Dividing by 100 turns the share into a percent, e.g. 2500 logs as 25.0%.
            MessageLog.e(
                TAG, "use system_emotion_v2 currentMax is " + currentMax + ",and percentage is " + currentMax / 100F + "% "
            )
        } catch (e: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
        }
        // currentMax is the sampling share out of 10000
        return SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
    }

    // Whether the SystemEmotionV2 class can be loaded
    private fun haveSystemEmotionV2(): Boolean {
        try {
            // Referencing the class literal throws when the class cannot be loaded, which falls
            // through to false.
            SystemEmotionV2::class.java
            return true
        } catch (e: Throwable) {
        }
        return false
    }

    private fun getConfig(key: String, def: String): String {
        return ConfigManager.getInstance().configCenter.getDataConfig(key, def)
    }
}
