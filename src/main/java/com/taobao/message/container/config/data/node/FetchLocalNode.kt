/*
 * Reads and writes ResourceModels through the ResourceModelDAO registered in ModuleManager under
 * identifier, with a 50-entry LruCache in front of it keyed by a scene's aScene or dScene string.
 * getDegradeModels, getModels and getValidModels read the cache first, query the DAO only for
 * misses and cache what it returns, while apply and exec query the DAO directly. Writes and
 * removals update the cache, then the store, and every DAO call is skipped when no DAO is
 * registered.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.data.INode
import com.taobao.message.container.config.db.orm.ResourceModelDAO
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.config.switch_.SwitchHelper
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TextUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import org.greenrobot.greendao.query.WhereCondition

class FetchLocalNode(private val identifier: String): IAsyncNode<ResourcePackage>, INode<ResourcePackage>, Removable {
    private val dao = ModuleManager.get(ResourceModelDAO::class.java, identifier)
    /**
     * aScene and dScene keys share this one cache; each entry is the model last stored or read
     * under that key.
     */
    private val cache = LruCache<String, ResourceModel>(50)

    /**
     * Returns cached models first, then those the DAO finds for the uncached scenes, minus any
     * force-expired versions. E.g. with three scenes of which one is cached, the DAO is queried
     * for the other two; if one result is force-expired, the return holds two models. isAScene
     * picks the key and, when false, asks the DAO to match on dScene.
     */
    private fun getModelsImpl(list: List<Scene>, isAScene: Boolean, checkExpire:Boolean = false): MutableList<ResourceModel> {
        if (CollectionUtil.isEmpty(list)) {
            return mutableListOf()
        }
        var result = mutableListOf<ResourceModel>()
        val unCachedScene = mutableListOf<Scene>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val scene = iterator.next()
            val cachedResource: ResourceModel?
            if (isAScene) {
                cachedResource = cache.get(scene.aScene)
            } else {
                cachedResource = cache.get(scene.dScene)
            }
            if (cachedResource == null) {
                unCachedScene.add(scene)
            } else {
                result.add(cachedResource)
            }

        }
        // Cache hits skip the DAO, so checkExpire only filters scenes that were missing from the
        // cache.
        var localModels:List<ResourceModel>? = null
        if (isAScene) {
            localModels = dao?.getModels(unCachedScene, checkExpire =  checkExpire)
            localModels?.let {
                it.forEach {
                    cache.put(it.scene.aScene, it)
                }
                result.addAll(it)
            }
        } else {
            localModels = dao?.getModels(unCachedScene, checkD = true, checkExpire =  checkExpire)
            localModels?.let {
                it.forEach {
                    cache.put(it.scene.dScene, it)
                }
                result.addAll(it)
            }
        }

        val filterResult = mutableListOf<ResourceModel>()
        val expireResult = mutableListOf<ResourceModel>()
        var existExpireVersion = false
        result.forEach {
            if (SwitchHelper.isForceExpireVersion(it)) {
                existExpireVersion = true
                expireResult.add(it)
            } else {
                filterResult.add(it)
            }
        }

        // Any force-expired model clears the whole cache, not just its own key, and deletes those
        // models' scenes from the store so they are not read again.
        if (existExpireVersion) {
            cache.evictAll()
            dao?.removeModelsByScene(expireResult.map {
                it.scene
            })
        }
        return filterResult
    }


    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap {
            Observable.defer {
                // The stored models of the request's scenes become the package's models; without a
                // DAO the package keeps the models it had.
                it.models = dao?.getModels(it.request.sceneList, true) ?: it.models
                Observable.just(it)
            }
        }
    }

    fun checkModels() {
        dao?.checkExpireModels()
    }

    /**
     * 降级使用，按 aScene 查询资源
     */
    fun getDegradeModels(sceneList: List<Scene>): MutableList<ResourceModel> {
        return getModelsImpl(sceneList, true)
    }

    fun getModels(sceneList: List<Scene>): MutableList<ResourceModel> {
        return getModelsImpl(sceneList, false)
    }

    /**
     * 以 checkExpire = true 查询资源
     */
    fun getValidModels(sceneList: List<Scene>): MutableList<ResourceModel> {
        return getModelsImpl(sceneList, false, true)
    }

    /**
     * Keys each model by dScene when it has one and otherwise by aScene, the same choice
     * removeCache makes, so a later removeCache finds the entry.
     */
    fun insertModels(list: List<ResourceModel>) {
        list.forEach {
            if (TextUtils.isEmpty(it.scene.dScene)) {
                cache.put(it.scene.aScene, it)
            } else {
                cache.put(it.scene.dScene, it)
            }
        }
        dao?.addModels(list)
    }

    fun removeByConditions(conditions: List<WhereCondition>) {
        // Which cached keys match the conditions is not known here, so the whole cache is evicted
        // before the store deletion; an empty list changes nothing.
        if (!conditions.isEmpty()) {
            cache.evictAll()
            dao?.removeModelsByConditions(conditions)
        }
    }

    override fun exec(pkg: ResourcePackage): Int {
        val models = dao?.getModels(pkg.request.sceneList, true)
        // Returns 0 when the DAO returned a list (even an empty one), which becomes the package's
        // models, and 1 only when there is no DAO.
        return if (models != null) {
            pkg.models = models
            0
        } else {
            1
        }
    }

    override fun removeCache(sceneList: List<Scene>) {
        sceneList.forEach {
            if (!it.dScene.isNullOrEmpty()) {
                cache.remove(it.dScene)
            } else {
                cache.remove(it.aScene)
            }
        }
    }

    override fun removeStore(sceneList: List<Scene>) {
        removeCache(sceneList)
        dao?.removeModelsByScene(sceneList)
    }

}
