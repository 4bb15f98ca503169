package com.taobao.message.container.config.adapter.impl

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import io.reactivex.Observable

/**
 * Page config adapters of the configurable facade: the remote fetcher reads each scene's resource
 * descriptor ({resAddress, identity, version, expireTime}) from the container's remote config,
 * keyed by identifier and scene; the chat open point keeps only models that can give a page.
 */
object PageConfigAdapter {

    const val TAG = "PageConfigAdapter"

    class RemoteFetcher(val identifier: String) : IRemoteFetcher {

        override fun fetchResource(request: ResourceRequest): Observable<List<ResourceModel>> {
            return Observable.fromCallable { request.sceneList.mapNotNull { fetch(it, it.dScene) } }
        }

        override fun preFetchResource(request: ResourceRequest): Observable<List<ResourceModel>> {
            return Observable.fromCallable { request.sceneList.mapNotNull { fetch(it, null) } }
        }

        private fun fetch(scene: Scene, dScene: String?): ResourceModel? {
            val key = if (TextUtils.isEmpty(dScene)) "${identifier}_${scene.aScene}" else "${identifier}_${scene.aScene}_$dScene"
            val value = ConfigCenterManager.getContainerConfig(key, "")
            if (TextUtils.isEmpty(value)) {
                return null
            }
            return try {
                val json: JSONObject = JSON.parseObject(value)
                ResourceModel(scene, json.getString("resAddress") ?: "", json.getString("resJson"),
                        json.getString("identity") ?: "", json.getIntValue("version"), json.getLongValue("expireTime"))
            } catch (e: Exception) {
                MessageLog.e(TAG, "bad resource of $key: $e")
                null
            }
        }
    }

    class ChatOpenPointProcessor : OpenPointProcessor {
        override fun beforeStore(list: List<ResourceModel>?): List<ResourceModel>? {
            return list?.filter { !TextUtils.isEmpty(it.resAddress) || !TextUtils.isEmpty(it.resJson) }
        }
    }
}
