/*
 * Takes a package's models from the IDefaultFetcher registered in ModuleManager, if one is
 * registered. exec fills the package and reports 1 when a fetcher exists, or 2 when none does and
 * the models are left untouched; apply runs exec for each package and emits that same package,
 * dropping the code.
 */
package com.taobao.message.container.config.data.node

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.data.INode
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import io.reactivex.Observable
import io.reactivex.ObservableSource

class FetchDefaultNode: INode<ResourcePackage>, IAsyncNode<ResourcePackage> {
    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap { pkg ->
            Observable.just(exec(pkg)).map {
                pkg
            }
        }
    }

    /**
     * Returns the fetcher's models without touching any package; empty when no fetcher is
     * registered.
     */
    fun get(sceneList: List<Scene>): List<ResourceModel> {
        val iLocalFetcher = ModuleManager.get(IDefaultFetcher::class.java)
        return iLocalFetcher?.fetchDefault(sceneList) ?: emptyList()
    }

    override fun exec(pkg: ResourcePackage): Int {
        val iLocalFetcher = ModuleManager.get(IDefaultFetcher::class.java)
        return if (iLocalFetcher != null) {
            pkg.models = iLocalFetcher.fetchDefault(pkg.request.sceneList)
            1
        } else {
            2
        }
    }

}
