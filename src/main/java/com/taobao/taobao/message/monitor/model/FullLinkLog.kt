/*
 * Holds one full-link trace log record and turns it into a flat map for upload. Only tileExt and
 * isColored can change after creation, and toUploadJson reads the state at call time.
 */
package com.taobao.taobao.message.monitor.model

import com.alibaba.fastjson.JSONObject

data class FullLinkLog(
        val logId: String,
        val typeId: Int,
        val usrId: String,
        val tcid: String,
        val srvid: String?,
        val tctp: String,
        val stctp: String,
        val stepId: String,
        val parent: String,
        val code: String,
        val direction: Int,
        val sdkVersion: String,
        val deviceId: String,
        val appKey: String,
        val appVersion: String,
        val ttime: Long,
        val ext: Map<String, String>? = null,
        var tileExt: MutableMap<String, Any>? = null,
        var isColored: Boolean = false
) : ILog{
    fun addTileExt(key: String, value: Any) {
        var tileExt: MutableMap<String, Any>? = this.tileExt
        // The map is created on first use and stored back, so later calls add to the same map.
        if (tileExt == null) {
            tileExt = mutableMapOf()
            this.tileExt = tileExt
        }
        tileExt[key] = value
    }

    override fun logId(): String = logId

    override fun isColor(): Boolean = isColored
    override fun getColorKey(): String = "is_colored";

    override fun toUploadJson(): Map<String, Any> {
        val json = JSONObject()
        json["typeId"] = typeId
        json["usrId"] = usrId
        json["tcid"] = tcid
        // A null service id is sent as an empty string instead of being left out.
        json["srvid"] = srvid ?: ""
        // The upload time is read on each call, so two calls can give different values.
        json["ultime"] = System.currentTimeMillis()
        json["sdkVersion"] = sdkVersion
        json["deviceId"] = deviceId
        json["appKey"] = appKey
        json["appVersion"] = appVersion
        json["tctp"] = tctp
        json["stctp"] = stctp
        json["stepId"] = stepId
        json["parent"] = parent
        json["code"] = code
        json["dt"] = direction
        json["ttime"] = ttime
        ext?.apply {
            json["ext"] = this
        }
        // tile extensions are merged into the top level of the upload payload
        tileExt?.apply {
            // Tile entries are put in last, so a key such as typeId or code here replaces the
            // field's value.
            json.putAll(this)
        }
        return json
    }


}
