/*
 * Caches per-key business config as parsed fastjson JSONObjects in a concurrent map. The first
 * request for a key loads it through ConfigCenterManager. It then registers an OrangeConfig
 * listener on the "mpm_business_switch" namespace, which reloads that key whenever a new
 * configVersion arrives. Later requests return the cached object directly, and any failure during
 * the first load returns a fresh empty JSONObject that is not cached.
 */
package com.taobao.message.kit.config

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object OrangeConfigCacheUtil{
	private const val TAG = "OrangeConfigCacheUtil"

	private val configJSObjMap = ConcurrentHashMap<String,JSONObject>()
	/**
	 * Shared by every listener, so a listener registered later starts from the newest version any
	 * earlier listener has seen.
	 */
	private var currVersion: String = "0"

	@JvmStatic
	fun getCachedJSONConfig(configKey :String, defaultConfig : String) : JSONObject? {
		try{
			if(configJSObjMap[configKey] != null){
				return configJSObjMap[configKey]
			}
			// Loaded before the listener is registered, so the map already holds this key when the
			// method returns.
			setValue(configKey, defaultConfig)
			OrangeConfig.getInstance().registerListener(arrayOf("mpm_business_switch"),
					object : OConfigListener {
						private var keyVersion: String = currVersion

						override fun onConfigUpdate(s: String?, args: Map<String, String>) {
							var version = args["configVersion"]
							// A repeated version is ignored, so an update notice only triggers a
							// reload once per version for each key; currVersion holds the latest seen.
							if(version != null && version != keyVersion){
								keyVersion = version
								currVersion = version
								setValue(configKey, defaultConfig)
							}
						}
					},
					false)
		}catch(e:Throwable){
			MessageLog.e(TAG, Log.getStackTraceString(e))
			return JSONObject()
		}
		return configJSObjMap[configKey]
	}

	private fun setValue(configKey: String, defaultConfig: String) {
		val businessConfig = ConfigCenterManager.getBusinessConfig(configKey, defaultConfig)
		// Empty config, or a parse that yields null, is stored as an empty JSONObject, so a loaded
		// key never maps to null.
		if(TextUtils.isEmpty(businessConfig)){
			configJSObjMap.put(configKey, JSONObject())
		}else{
			configJSObjMap.put(configKey, JSON.parseObject(businessConfig) ?: JSONObject())
		}
	}
}
