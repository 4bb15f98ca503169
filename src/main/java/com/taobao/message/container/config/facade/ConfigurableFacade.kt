/*
 * Gives callers one entry point per identifier to the resource configuration store. init hands the
 * fetchers and the open-point processor to ConfigurableModule for this identifier, then asks the
 * ResourceRepository to check its stored models. Each later call looks up that repository through
 * ModuleManager by identifier and delegates to it. When no repository is found, the async calls
 * return an error Observable and fetchSync returns an empty list. In the same case, init and the
 * removal calls only log an error.
 */
package com.taobao.message.container.config.facade

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.adapter.impl.PageConfigAdapter
import com.taobao.message.container.config.base.ConfigurableModule
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.ResourceRepository
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.util.MessageLog
import io.reactivex.Observable
import kotlin.jvm.JvmStatic
import org.greenrobot.greendao.query.WhereCondition

class ConfigurableFacade(val identifier: String) {

    companion object {
        @JvmStatic
        fun identifier(identifier: String): ConfigurableFacade {
            return ConfigurableFacade(identifier)
        }

        const val TAG = "ConfigurableFacade"
    }

    /**
     * 初始化adapter
     */
    fun init(defaultFetcher: IDefaultFetcher,
             remoteFetcher: IRemoteFetcher = PageConfigAdapter.RemoteFetcher(identifier),
             processor: OpenPointProcessor? = PageConfigAdapter.ChatOpenPointProcessor()) {
        ConfigurableModule.init(identifier, remoteFetcher, defaultFetcher, processor)
        // The log fires when no repository is found for the identifier, or when the chained call
        // yields null.
        ModuleManager.get(ResourceRepository::class.java, identifier)?.checkModels() ?: MessageLog.e(TAG, "check model fail")
    }

    /**
     * 异步拉取配置
     */
    fun fetchAsync(request: ResourceRequest): Observable<List<ResourceModel>> {
        // A failed lookup reaches subscribers as an error instead of being thrown here.
        return ModuleManager.get(ResourceRepository::class.java, identifier)?.fetchAsync(request)
            ?: Observable.error(RuntimeException("fetchAsync fail"))
    }

    /**
     * 同步拉取
     */
    fun fetchSync(request: ResourceRequest):List<ResourceModel>{
        return ModuleManager.get(ResourceRepository::class.java, identifier)?.fetchSync(request) ?: emptyList()
    }

    /**
     * 预加载
     */
    fun preFetch(request: ResourceRequest):Observable<List<ResourceModel>>{
        return ModuleManager.get(ResourceRepository::class.java, identifier)?.preFetch(request)
            ?: Observable.error(RuntimeException("preFetchAsync fail"))
    }

    /**
     * 删除持久化的数据
     */
    fun removeConfig(sceneList: List<Scene>) {
        // A failed lookup is only logged, so the caller is not told whether anything was removed.
        ModuleManager.get(ResourceRepository::class.java, identifier)?.removeStore(sceneList) ?: MessageLog.e(TAG, "remove config fail")
    }

    /**
     * 删除持久化的数据
     */
    fun removeConfigByConditions(conditions: List<WhereCondition>) {
        ModuleManager.get(ResourceRepository::class.java, identifier)?.removeByConditions(conditions) ?: MessageLog.e(TAG, "remove config fail")
    }

}
