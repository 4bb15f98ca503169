/*
 * Turns an Mtop response into a method-channel success reply: the data map when self is true,
 * otherwise an errorCode and errorMessage map.
 */
package app.flutter.channel

import com.alibaba.fastjson.JSONObject

import app.services.mtop.MtopCallback

import io.flutter.plugin.common.MethodChannel

class MtopResultCallback(private val result: MethodChannel.Result) : MtopCallback {

    override fun onResult(self: Boolean, data: JSONObject?) {
        if (self) {
            result.success(mapOf("data" to data!!.toMap()))
        } else {
            // A failure with data takes errCode and errDescription from it; a failure without data
            // replies "-1" and "unknown".
            if (data != null) {
                result.success(mapOf("errorCode" to data["errCode"], "errorMessage" to data["errDescription"]))
            } else {
                result.success(mapOf("errorCode" to "-1", "errorMessage" to "unknown"))
            }
        }
    }
}
