package com.taobao.unit.center.sync.syncable

import com.taobao.unit.center.sync.model.TemplateRequest
import org.json.JSONObject

/**
 * Starts template syncs: a check starts one unless one is already under way; a single template is
 * asked for whenever it is missed.
 */
object SyncHandler {

    @JvmStatic
    fun doCheckSync(request: TemplateRequest, syncable: TemplateSyncable, callback: (JSONObject) -> Unit) {
        if (!syncable.isSyncing().compareAndSet(false, true)) {
            return
        }
        syncable.doRemoteSync(request, callback)
    }

    @JvmStatic
    fun doRemoteSyncSingle(request: TemplateRequest, syncable: TemplateSyncable, callback: (JSONObject) -> Unit) {
        syncable.doRemoteSyncSingle(request, callback)
    }
}
