package com.taobao.unit.center.sync.syncable

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.unit.center.sync.model.TemplateRequest
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.intf.Mtop
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The remote side of the template sync: the time of the last synced change (kept across launches,
 * 0 to sync from the beginning), whether a sync is under way, and the requests themselves. An
 * answer's data (its "model") goes to the given callback; a failed request only ends the sync.
 */
class TemplateSyncable private constructor() {

    private val syncing = AtomicBoolean(false)

    companion object {
        private const val KEY_INC_TIMESTAMP = "KEY_SYNC_INC_TIMESTAMP"

        /**
         * No MTOP API is named for the template requests: they carry their
         * parameters only, so MTOP answers that the API is not found.
         */
        const val API_NAME = ""
        const val API_VERSION = "1.0"

        private val instance = TemplateSyncable()

        @JvmStatic
        fun getInstance(): TemplateSyncable = instance
    }

    fun isSyncing(): AtomicBoolean = syncing

    fun getLocalIncTimeStamp(): Long = SharedPreferencesUtil.getLongSharedPreference(KEY_INC_TIMESTAMP, 0L)

    fun updateLocalIncTimeStamp(timeStamp: Long) {
        SharedPreferencesUtil.addLongSharedPreference(KEY_INC_TIMESTAMP, timeStamp)
    }

    /** Asks for the page of templates changed since the last synced change. */
    fun doRemoteSync(request: TemplateRequest, callback: (JSONObject) -> Unit) {
        request.timestamp = getLocalIncTimeStamp()
        syncing.set(true)
        val data = request(request)
        if (data == null) {
            syncing.set(false)
            return
        }
        if (!data.has("model")) {
            syncing.set(false)
        }
        callback(data)
    }

    /** Asks for the one template the request names. */
    fun doRemoteSyncSingle(request: TemplateRequest, callback: (JSONObject) -> Unit) {
        request(request)?.let(callback)
    }

    private fun request(request: TemplateRequest): JSONObject? {
        val mtopRequest = MtopRequest()
        mtopRequest.apiName = API_NAME
        mtopRequest.version = API_VERSION
        mtopRequest.data = JSON.toJSONString(request.toParams())
        val response = Mtop.instance(Env.getApplication()).build(mtopRequest, Env.getTTID()).syncRequest()
        if (response == null || !response.isApiSuccess) {
            MessageLog.e("tmpl@sync", "template request failed: " + response?.retCode)
            return null
        }
        return response.dataJsonObject
    }
}
