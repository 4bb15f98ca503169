/*
 * Fetches page layout configs for chat, quick chat, the launch home page and arbitrary scenes. It
 * does this through a configurable facade keyed by the instance identifier. Construction loads a
 * list of targeted bizTypes into shared file-level state. init() marks the feature as initialised,
 * registers a fetcher that builds default resources from local V2 defaults, and prefetches the
 * chat scenes. valid() only returns true after init() has run somewhere in the process and the
 * bizType appears in that list.
 */
package com.taobao.message.chat.page

import com.alibaba.fastjson.JSON
import com.taobao.message.chat.page.chat.ChatMonitor
import com.taobao.message.chat.page.chat.PageConfigManagerV2
import com.taobao.message.container.common.custom.appfrm.JAVA8
import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.impl.PageRequestSampling
import com.taobao.message.container.config.facade.ConfigurableFacade
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.dynamic.model.PageConfigProtocol
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.ValueUtil

import io.reactivex.functions.Consumer

class PageConfigSyncable(val mIdentifier:String) {

    val TAG = "PageConfigSyncable"

    /**
     * Every new instance re-reads the config into the shared targets list, so identifier()
     * refreshes it each time. A parse failure leaves the previous list in place.
     */
    init {
        try {
            val res = ConfigCenterManager.getDataConfig("switchv2protocol","[]")
            targets = JSON.parseArray(res)
        } catch (e: Exception) {
        }

    }

    /**
     * Only the first resource is used. An empty resAddress marks the fallback resource built by
     * init()'s default fetcher, and it is reported as a default hit.
     */
    private fun getChatPageConfigFromResource(resource: List<ResourceModel>?, bizType: Int): PageConfigProtocol? {
        if (!CollectionUtil.isEmpty(resource)) {
            val element = resource!![0]
            if(TextUtils.isEmpty(element.resAddress)){
                MessageLog.e(TAG_CONFIG_4_TEST,"source_v2_default")
                ChatMonitor.failChatConfigHit("-1", "source_v2_default")
            }else{
                MessageLog.e(TAG_CONFIG_4_TEST,"source_v2_server")
                ChatMonitor.successChatConfigHit()
            }
            if (!TextUtils.isEmpty(element.resJson)) {
                return JSON.parseObject(element.resJson, PageConfigProtocol::class.java)
            }
        }
        // This is reached when the list is empty or the first element has no JSON. The fallback
        // always uses the normal chat scene name, so bizType 3 asks for "mpm_chat_3" even when a
        // lite chat was requested.
        ChatMonitor.failChatConfigHit("-1", "source_v2_default_invalid")
        MessageLog.e(TAG_CONFIG_4_TEST,"source_v2_default")
        return PageConfigManagerV2.getV2Default("mpm_chat_$bizType", bizType)
    }

    /**
     * Unlike the chat variant, this one has no local fallback and returns null when nothing usable
     * came back.
     */
    private fun getSinglePageConfigFromResource(resource: List<ResourceModel>?): PageConfigProtocol? {
        if (!CollectionUtil.isEmpty(resource)) {
            val element = resource!![0]
            if (!TextUtils.isEmpty(element.resJson)) {
                return JSON.parseObject(element.resJson, PageConfigProtocol::class.java)
            }
        }
        return null
    }

    /**
     * The scene name and sampling strategy depend on isLiteChat. For example, lite chat with
     * bizType 5 uses scene "mpm_quickchat_5" and strategy 4, while normal chat uses "mpm_chat_5"
     * and strategy 3.
     */
    fun getChatPageConfig(sessionId: String, targetId: String, bizType: Int, isLiteChat: Boolean) : PageConfigProtocol? {
        val ext = HashMap<String, Any>(3)
        ext["sessionId"] = sessionId
        ext["targetId"] = targetId
        ext["bizType"] = bizType
        val resource = ConfigurableFacade.identifier(mIdentifier)
                .fetchSync(ResourceRequest(1, listOf(Scene(if (isLiteChat) "mpm_quickchat_$bizType" else "mpm_chat_$bizType", sessionId, ext)),
                        PageRequestSampling.samplingStrategy(if (isLiteChat) 4 else 3, bizType.toString())))
        return getChatPageConfigFromResource(resource, bizType)
    }

    fun getHomePageConfig() : PageConfigProtocol? {
        val configrable = ConfigurableFacade.identifier(mIdentifier)
        // The home page uses the fixed scene "launchHome" with sampling strategy 2.
        val resource = configrable.fetchSync(ResourceRequest(1, listOf(Scene("launchHome", null, null)), PageRequestSampling.samplingStrategy(2, null)))
        return getSinglePageConfigFromResource(resource)
    }

    fun  getSinglePageConfig(scene: Scene) : PageConfigProtocol? {
        val resource = ConfigurableFacade.identifier(mIdentifier).fetchSync(ResourceRequest(1, listOf(scene), PageRequestSampling.samplingStrategy(2, null)))
        return getSinglePageConfigFromResource(resource)
    }

    fun init() {
        // The flag is set before the facade is set up, so valid() can pass even if the prefetch
        // later fails.
        sInit = true
        ConfigurableFacade.identifier(mIdentifier).init(object : IDefaultFetcher {
            override fun fetchDefault(sceneList: List<Scene>): List<ResourceModel> {
                return JAVA8.map(sceneList) { scene: Scene ->
                    val page: PageConfigProtocol? = PageConfigManagerV2.getV2Default(scene.aScene, ValueUtil.getInteger(scene.ext, 0))
                    // A missing local default yields a null JSON string, which the readers above
                    // treat as no usable config.
                    val json = page?.let { JSON.toJSONString(page) }
                    ResourceModel(scene, "", json, "", 0, 0L)
                }
            }
        })
        val sceneList = ArrayList<Scene>()
        sceneList.add(Scene("chat", null, null))
        sceneList.add(Scene("quickchat", null, null))
        // The success callback ignores its result, and failures are only logged.
        ConfigurableFacade.identifier(mIdentifier).preFetch(ResourceRequest(1, sceneList, PageRequestSampling.samplingStrategy(0, null)))
                .subscribe(Consumer {

                }, Consumer { throwable -> MessageLog.e(TAG, throwable.toString()) })
    }

    companion object {

        @JvmStatic
        fun identifier(identifier: String) : PageConfigSyncable {
            return PageConfigSyncable(identifier)
        }

        @JvmStatic
        fun valid(bizType: Int) : Boolean {
            // For example, with the config "[3,4]" and init() already called, valid(3) is true and
            // valid(7) is false.
            val res = targets.contains(bizType) && sInit
            if(!res) MessageLog.e(TAG_CONFIG_4_TEST,"source_v1_orange")
            return res
        }
    }
}
