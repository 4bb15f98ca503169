/*
 * Builds one JSON report per EventReporter and sends it over the accsClient held by SdkContext2.
 * create sets the report key, and addParam and addParams fill the params map. send wraps them in
 * device, app and common fields and serializes the whole object. It then sends the bytes at once
 * or, when no client exists yet, schedules a single delayed attempt.
 */
package app.yoyo.event

import app.sdk.SdkContext2
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.accs.ACCSManager
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit

class EventReporter : Reporter() {

    private var key: String? = null
    private val params = HashMap<String, Any>()

    private class ReportSender(private val request: ACCSManager.AccsRequest) : Consumer<Long> {
        override fun accept(aLong: Long?) {
            try {
                SdkContext2.getInstance().accsClient.sendData(request)
            } catch (e: Exception) {
            }
        }
    }

    fun addParam(paramKey: String, value: Any): EventReporter {
        params[paramKey] = value
        return this
    }

    /**
     * Returns the Reporter type, so addParam cannot be chained after it. A null map adds nothing,
     * and a duplicate key overwrites the earlier value.
     */
    fun addParams(addKeyValues: Map<String, String>?): Reporter {
        if (addKeyValues != null) {
            params.putAll(addKeyValues)
        }
        return this
    }

    public override fun send() {
        try {
            val map = JSONObject()

            map["userId"] = SdkContext2.getInstance().userId
            map["appKey"] = SdkContext2.getInstance().appKey
            map["deviceId"] = SdkContext2.getInstance().deviceId
            map["platform"] = "android"
            map["appVersion"] = SdkContext2.getInstance().appVersion
            map["yoyoVersion"] = "1.0"
            map["ttid"] = SdkContext2.getInstance().ttid
            map["phoneBrand"] = android.os.Build.BRAND
            map["phoneModel"] = android.os.Build.MANUFACTURER + '-'.toString() + android.os.Build.MODEL
            map["date"] = System.currentTimeMillis()
            map["key"] = key
            // Common params are written after the fixed fields, so one named userId or date
            // replaces that field. params is written last and always wins. Null values are
            // skipped.
            if (SdkContext2.getInstance().commonParams != null) {
                val tmp = SdkContext2.getInstance().commonParams
                for ((key, value) in tmp) {
                    if (value != null) {
                        map[key] = value
                    }
                }
            }
            map["params"] = params

            val request = ACCSManager.AccsRequest(SdkContext2.getInstance().userId, "lst_yoyo",
                    JSON.toJSONBytes(map), null)
            // The delayed attempt uses Single.timer, so the send runs on RxJava's computation
            // scheduler. Any exception there is swallowed, and no further attempt is made.
            if (SdkContext2.getInstance().accsClient == null) {
                // 通道尚未就绪，4 秒后再发送
                Single.timer(4, TimeUnit.SECONDS).subscribe(ReportSender(request))
            } else {
                SdkContext2.getInstance().accsClient.sendData(request)
            }
        } catch (e: Exception) {
        }
    }


    companion object {

        fun create(key: String): EventReporter {
            val reporter = EventReporter()
            reporter.key = key
            return reporter
        }
    }
}
