/*
 * Sends one asynchronous Mtop request per call and delivers its outcome to a MtopCallback2 on the
 * main thread. Null options fall back to defaults, map data is serialized as a JSON object string,
 * and both timeouts are fixed at 15 seconds. The finish listener is registered before the request
 * starts. It posts onto the shared main-looper Handler, then reports success with the parsed data
 * object or failure with the return code, message and response code, and records each non-null
 * response through UtTracker.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.mtop

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.tracking3.UtTracker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.HashMap
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.common.MtopFinishEvent
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.intf.Mtop

object MtopUtils {

  interface MtopCallback2 {
    fun onSuccess(data: JSONObject?)
    fun onError(retCode: String?, retMsg: String?, responseCode: Any?)
  }

  /**
   * Created once for the object's lifetime; each finish callback is posted through it, so cb runs
   * on the main thread whichever thread the SDK finishes on.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  val handler: Handler
    get() = mainHandler

  fun request(
    context: Context?,
    apiName: String?,
    version: String?,
    needEcode: Boolean?,
    needSession: Boolean?,
    isPost: Boolean?,
    data: Map<String, Any>?,
    headers: Map<String, String>?,
    cb: MtopCallback2
  ) {
    val request = MtopRequest()
    request.apiName = apiName
    if (version == null) {
      request.version = "1.0"
    } else {
      request.version = version
    }
    if (needEcode == null) {
      request.isNeedEcode = false
    } else {
      request.isNeedEcode = needEcode
    }
    if (needSession == null) {
      request.setNeedSession(false)
    } else {
      request.setNeedSession(needSession)
    }
    val json = JSONObject()
    if (data != null) {
      json.putAll(data)
      request.data = json.toString()
    }
    val builder = Mtop.instance(context).build(request, null)
    builder.headers(headers)
    builder.setConnectionTimeoutMilliSecond(15000)
    builder.setSocketTimeoutMilliSecond(15000)
    builder.addListener(object : MtopCallback.MtopFinishListener {
      override fun onFinished(event: MtopFinishEvent?, obj: Any?) {
        // 切换回主线程
        handler.post {
          val response = event?.mtopResponse
          // A missing response yields onError with all three arguments null, and no tracking event
          // is sent in that case.
          if (response == null) {
            cb.onError(null, null, null)
          } else {
            if (response.isApiSuccess()) {
              val result = response.getDataJsonObject().toString()
              cb.onSuccess(JSON.parseObject(result))
            } else {
              cb.onError(response.retCode, response.retMsg, response.responseCode)
            }
            val params: HashMap<String, String> = HashMap<String, String>()
            params.put("params", request.data)
            params.put("response", response.toString())
            UtTracker.sendEvent(
              "mtop", "response",
              null, params = params
            )
          }
        }
      }
    })
    // Only an explicit false selects GET; both true and null send POST.
    if (isPost == false) {
      builder.reqMethod(MethodEnum.GET)
    } else {
      builder.reqMethod(MethodEnum.POST)
    }
    builder.asyncRequest()
  }
}
