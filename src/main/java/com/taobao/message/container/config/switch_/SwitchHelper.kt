/*
 * Reads string switches from the mpm_data_switch config group and turns them into boolean degrade
 * and version-expiry checks. Every lookup goes through getConfigInfo, which yields null when no
 * configurable info provider is set.
 */
package com.taobao.message.container.config.switch_

import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.kit.ConfigManager

object SwitchHelper {

    private fun getConfigInfo(key: String, defaultValue: String): String? {
        return ConfigManager.getInstance().configurableInfoProvider?.getConfig("mpm_data_switch", key, defaultValue)
    }

    fun isDegradeA(): Boolean {
        val degrade = getConfigInfo("degradeBaseServerConfig","0")
        // Only the exact string "1" means degraded; null or any other value gives false.
        return "1" == degrade
    }
    fun isDegradeD(): Boolean {
        val degrade = getConfigInfo("degradeChatServerConfig","0")
        return "1" == degrade
    }

    /**
     * The config value is a minimum version, and defaulting it to the model's own version makes an
     * unset key compare equal, giving false. E.g. version 3 with config "5" gives true.
     */
    fun isExpireVersion(model:ResourceModel):Boolean{
        val expireVersion = getConfigInfo("PageLayout_${model.identity}", model.version.toString())
        try {
            // A null or non-integer config value throws here and falls back to false.
            return model.version<Integer.valueOf(expireVersion!!)
        }catch (e:Exception){

        }
        return false
    }
    /**
     * Same check, read under the PageLayout_Force_ key instead.
     */
    fun isForceExpireVersion(model:ResourceModel):Boolean{
        val expireVersion = getConfigInfo("PageLayout_Force_${model.identity}", model.version.toString())
        try {
            return model.version<Integer.valueOf(expireVersion!!)
        }catch (e:Exception){

        }
        return false
    }
    fun isExpireVersion(configIdentity:String,configVersion:Int):Boolean{
        val expireVersion = getConfigInfo("PageLayout_${configIdentity}", configVersion.toString())
        try {
            return configVersion<Integer.valueOf(expireVersion!!)
        }catch (e:Exception){

        }
        return false
    }
}
