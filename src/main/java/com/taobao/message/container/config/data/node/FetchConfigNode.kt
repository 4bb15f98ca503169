/*
 * Builds one ResourceModel per requested scene from the config center and passes the batch to
 * CDNDownloadNode.batchDownload, then stores the downloaded list as the package's models. Each
 * model takes the scene's aScene value from the mpm_cdn_center group as its source string, that
 * value prefixed with "orange_" as its etag, and the current timestamp plus expireTime as its
 * expiry.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.TimeStamp
import io.reactivex.Observable
import io.reactivex.ObservableSource

@Deprecated("不走config取cdn地址的流程了，还是沿用老流程")
class FetchConfigNode: IAsyncNode<ResourcePackage>, Removable {
    val groupName = "mpm_cdn_center"
    val expireTime = 60 * 60 * 12 * 1L
    private val cache = LruCache<String, ResourceModel>(50)

    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap {
            batchDownload(it.request.sceneList)
                    .map { models ->
                        it.models = models
                        it
                    }
        }
    }


    fun batchDownload(sceneList: List<Scene>): Observable<List<ResourceModel>> {
        return CDNDownloadNode.batchDownload(sceneList.map { scene ->
            val config: String = ConfigCenterManager.getConfig(groupName, scene.aScene, null)
            val etag = "orange_$config"
            // The right-hand expireTime is the field (43200), since a local is not in scope in its
            // own initializer.
            val expireTime = expireTime + TimeStamp.getCurrentTimeStamp()
            ResourceModel(scene, config, null, etag, 0, expireTime)
        })
    }

    override fun removeCache(sceneList: MutableList<Scene>) {
    }

    override fun removeStore(sceneList: MutableList<Scene>) {
    }


}
