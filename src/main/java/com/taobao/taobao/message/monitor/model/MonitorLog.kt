/*
 * Holds one monitoring record and turns it into a map for upload. The constructor fixes the
 * identity, device, app and environment fields. isColored stays mutable and is reported through
 * isColor(), and logId() returns the id to ILog callers. toUploadJson() copies the fields into a
 * fastjson JSONObject, reshapes the value map and encodes the optional flags.
 */
package com.taobao.taobao.message.monitor.model

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject

data class MonitorLog(
    val logId: String,
    val time: Long,
    val logType: Int,
    val usrId: String,
    val module: String,
    val point: String,
    val value: Map<String, Any>?,
    val deviceId: String,
    val appKey: String,
    val appVersion: String,
    val sdkVersion: String,
    val osVer: String,
    val devVer: String,
    val login: Int?,
    val net: Int?,
    val env: Int?,
    val mtop: Boolean?,
    val accs: Boolean?,
    val foreground: Boolean?,
    var isColored: Boolean = false,
): ILog {
    override fun getColorKey(): String {
        return "is_colored"
    }
    override fun isColor(): Boolean {
        return isColored
    }

    override fun logId(): String {
        return logId
    }

    /**
     * Each call builds a new JSONObject. The time field goes under the key "ttime", and optional
     * fields that are null are left out rather than written as null.
     */
    override fun toUploadJson(): Map<String, Any?> {
        val json = JSONObject()
        json["logId"] = logId
        json["ttime"] = time
        json["logType"] = logType
        json["usrId"] = usrId
        json["module"] = module
        json["point"] = point
        // errorCode and errorMsg are lifted to the top level, the other entries stay under "value"
        value?.let { map ->
            if (map.containsKey("errorCode")) {
                json["errorCode"] = map["errorCode"]
            }
            if (map.containsKey("errorMsg")) {
                json["errorMsg"] = map["errorMsg"]
            }
            // For value {"errorCode": 500, "cost": 12}, the result has a top-level errorCode of
            // 500 and value {"cost": 12}. A null map writes no "value" key, while an empty map
            // writes an empty one.
            val realValue = mutableMapOf<String, Any>()
            map.forEach { (key, value) ->
                if (!TextUtils.equals("errorCode", key) && !TextUtils.equals("errorMsg", key)) {
                    realValue[key] = value
                }
            }
            json["value"] = realValue
        }
        json["deviceId"] = deviceId
        json["appKey"] = appKey
        json["appVersion"] = appVersion
        json["sdkVersion"] = sdkVersion
        json["osVer"] = osVer
        json["devVer"] = devVer
        login?.let {
            json["login"] = login
        }
        net?.let {
            json["net"] = net
        }
        env?.let {
            json["env"] = env
        }
        // Boolean flags are written as 1 or 0, not as true or false.
        mtop?.let {
            json["mtop"] = if (it) 1 else 0
        }
        accs?.let {
            json["accs"] = if (it) 1 else 0
        }
        foreground?.let {
            json["foreground"] = if (it) 1 else 0
        }
        return json
    }
}
