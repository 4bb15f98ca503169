/*
 * Runs each incoming resource package through a remote fetch, a CDN download and a database write.
 * apply checks the first scene of each package's request: a non-empty dScene selects
 * fetchResource, otherwise a non-empty aScene selects preFetchResource, otherwise it emits an
 * error. The fetched model list is stored on the package, which is passed to CDNDownloadNode.async
 * and then saved by inDB. fetch makes the same scene choice for a bare request, sends the models
 * to CDNDownloadNode.batchDownload and does not write them to the database. Both methods return an
 * error observable when no IRemoteFetcher is registered in ModuleManager.
 */
package com.taobao.message.container.config.data.node

import android.text.TextUtils
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.db.orm.ResourceModelDAO
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.ResourceRequest
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class FetchRemoteNode(val identifier: String) : IAsyncNode<ResourcePackage> {
    override fun apply(upstream: Observable<ResourcePackage>):
            ObservableSource<ResourcePackage> {
        // Each package gets its own fetch, and an error from any branch ends the merged stream.
        return upstream.flatMap { pkg ->
            val obs: ObservableTransformer<List<ResourceModel>, ResourcePackage> =
                ObservableTransformer<List<ResourceModel>, ResourcePackage> { model ->
                    model.map {
                        // The same package object is changed and sent on, so each list the fetcher
                        // emits replaces the models set by the previous one.
                        pkg.models = it
                        pkg
                    }.flatMap {
                        CDNDownloadNode.async(it)
                    }.doOnNext {
                        // Models are stored only after the download step emits, so a failed
                        // download writes nothing.
                        inDB(it)
                    }
                }
            ModuleManager.get(IRemoteFetcher::class.java) ?.let {
                // Only the first scene is checked, and dScene wins over aScene: a first scene with
                // both set goes to fetchResource.
                if (null != pkg.request.sceneList
                    && pkg.request.sceneList!!.isNotEmpty()
                    && !TextUtils.isEmpty(pkg.request.sceneList!![0].dScene)){
                    it.fetchResource(pkg.request).compose(obs)
                } else if (null != pkg.request.sceneList
                    && pkg.request.sceneList!!.isNotEmpty()
                    && !TextUtils.isEmpty(pkg.request.sceneList!![0].aScene)){
                    it.preFetchResource(pkg.request).compose(obs)
                } else {
                    Observable.error<ResourcePackage>(RuntimeException("remote node error!"))
                }
            } ?: Observable.error<ResourcePackage>(RuntimeException("remoteFeature is null!"))
        }
    }

    /**
     * Writes to the DAO registered under this node's identifier, and does nothing when models is
     * null or no DAO is found.
     */
    fun inDB(pkg: ResourcePackage) {
        pkg.models?.let {
            val dao = ModuleManager.get(ResourceModelDAO::class.java, identifier)
            dao?.addModels(it)
        }
    }

    fun fetch(request: ResourceRequest): Observable<List<ResourceModel>> {
        // A missing fetcher is returned as an error observable instead of being thrown.
        val fetcher = ModuleManager.get(IRemoteFetcher::class.java) ?: return Observable.error(Exception("remote fetcher is null!"))
        return (
                if (null != request.sceneList
                && request.sceneList!!.isNotEmpty()
                && !TextUtils.isEmpty(request.sceneList!![0].dScene)){
                    fetcher.fetchResource(request)
                } else if (null != request.sceneList
                 && request.sceneList!!.isNotEmpty()
                && !TextUtils.isEmpty(request.sceneList!![0].aScene)){
                     fetcher.preFetchResource(request)
                 } else {
                     Observable.error(Exception("remote node error!"))
                 }).flatMap { CDNDownloadNode.batchDownload(it) }
    }
}
