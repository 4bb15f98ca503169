/*
 * Sets up a configuration module for one identifier by registering its DAO and repository under
 * that identifier in ModuleManager. The fetchers and processor are registered by class alone, so
 * the latest init call supplies them for every identifier.
 */
package com.taobao.message.container.config.base

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.data.ResourceRepository
import com.taobao.message.container.config.db.orm.ResourceModelDAO

object ConfigurableModule {

    @JvmStatic
    fun init(identifier: String,
        remoteFetcher: IRemoteFetcher,
        defaultFetcher: IDefaultFetcher,
        processor: OpenPointProcessor?){
        ModuleManager.register(ResourceModelDAO::class.java,identifier, ResourceModelDAO(identifier))
        ModuleManager.register(ResourceRepository::class.java, identifier, ResourceRepository(identifier))
        ModuleManager.register(IRemoteFetcher::class.java, remoteFetcher)
        ModuleManager.register(IDefaultFetcher::class.java,defaultFetcher)
        // A null processor leaves any earlier processor registered.
        if (null != processor){
            ModuleManager.register(OpenPointProcessor::class.java, processor)
        }
    }

}
