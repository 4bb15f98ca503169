package com.taobao.message.container.config.data

import androidx.annotation.Keep

import com.alibaba.fastjson.JSON
import com.taobao.message.container.common.custom.appfrm.JAVA8
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.node.FetchDefaultNode
import com.taobao.message.container.config.data.node.FetchLocalNode
import com.taobao.message.container.config.data.node.FetchRemoteNode
import com.taobao.message.container.config.data.node.Removable
import com.taobao.message.container.config.db.orm.ResourceModelPODao
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.config.switch_.SwitchHelper
import com.taobao.message.datasdk.ext.command.Command
import com.taobao.message.datasdk.ext.command.CommandService
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.ThreadPoolManager
import com.taobao.message.kit.tools.event.Event
import com.taobao.message.kit.tools.event.EventListener
import com.taobao.message.kit.tools.support.EventChannelSupport
import com.taobao.message.kit.util.ApplicationBuildInfo
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp

import io.reactivex.Observable

import org.greenrobot.greendao.query.WhereCondition

/**
 * Serves resource models for scenes from three sources: the local store, a remote fetch and
 * built-in defaults. The identifier is passed to both the remote and local nodes. Creating an
 * instance also subscribes it to expire commands, so each instance adds its own listener.
 */
class ResourceRepository(val identifier: String): IResourceRepository, Removable {

    private val remoteNode by lazy { FetchRemoteNode(identifier) }
    private val localNode by lazy { FetchLocalNode(identifier) }
    private val defaultNode by lazy { FetchDefaultNode() }
    /**
     * The processor is only ever called with a safe call, so when the module manager has none,
     * fetched lists are stored unchanged.
     */
    private val processor by lazy { ModuleManager.get(OpenPointProcessor::class.java) }

    init {
        // Runs on construction, so expire commands can clear this repository's local rows for as
        // long as the listener stays registered with the command service.
        registerCmd()
    }

    /**
     * The JSON payload of an expire command is parsed into this with fastjson. An empty appKey or
     * appVersion, or a clientSdkVersion of 0, leaves that filter off, so the command applies to
     * every app, version or SDK.
     */
    @Keep
    class ExpireCmd{
        var dataType:String?=null
        var pageList:List<String>?=null
        var appKey:String?=null
        var appVersion:String?=null
        var clientSdkVersion=0
    }
    private fun registerCmd(){
        // If the container returns no command service, no listener is added and expire commands
        // are never handled.
        val service = GlobalContainer.getInstance().get(CommandService::class.java) as EventChannelSupport?
        service?.addEventListener(object : EventListener {
            override fun onEvent(event: Event<*>?) {
                if (event != null && event.content is Command) {
                    // Only events of this exact type are handled; any other Command event is
                    // ignored.
                    if ("1000001" == event.type) {
                        val command = event.content as Command
                        // Only commands that have a receiver target and no conversation target are
                        // acted on.
                        if (command.receiverTarget != null && command.cvsTarget == null) {
                            val data = command.data
                            if (!TextUtils.isEmpty(data)) {
                                val expireCmd = JSON.parseObject(data, ExpireCmd::class.java)
                                if (expireCmd != null && !TextUtils.isEmpty(expireCmd.dataType)) {
                                    // Each filter that is set must match the running app; a single
                                    // mismatch drops the whole command without deleting anything.
                                    if (!TextUtils.isEmpty(expireCmd.appKey)) {
                                        if (!TextUtils.equals(Env.getAppKey(null),expireCmd.appKey)) {
                                            return
                                        }
                                    }
                                    if (!TextUtils.isEmpty(expireCmd.appVersion)) {
                                        if (!TextUtils.equals(ApplicationBuildInfo.getAppVersionName(), expireCmd.appVersion)) {
                                            return
                                        }
                                    }
                                    if (expireCmd.clientSdkVersion != 0) {
                                        if (SDK_VERSION != expireCmd.clientSdkVersion) {//当前sdk版本不一致
                                            return
                                        }
                                    }
                                    val conditions = ArrayList<WhereCondition>()
                                    if (CMD_CLEAR_BASE == expireCmd.dataType) {
                                        // Page names map to AScene patterns and unknown names add
                                        // nothing. For example, pageList ["chat","foo"] yields one
                                        // condition, matching AScene values that begin with
                                        // "mpm_chat_".
                                        JAVA8.forEach(expireCmd.pageList) {
                                            when(it) {
                                                "chat" -> {
                                                    conditions.add(ResourceModelPODao.Properties.AScene.like("mpm_chat_%"))
                                                }
                                                "quickchat" -> {
                                                    conditions.add(ResourceModelPODao.Properties.AScene.like("mpm_quickchat_%"))
                                                }
                                                "launchHome" -> {
                                                    // This pattern has no wildcard, so it only matches
                                                    // the AScene value "launchHome" itself.
                                                    conditions.add(ResourceModelPODao.Properties.AScene.like("launchHome"))
                                                }
                                            }
                                        }
                                    } else if (CMD_CLEAR_ALL_CONVERSATION == expireCmd.dataType) {
                                        // Targets rows whose DScene is set, meaning it is neither
                                        // null nor an empty string.
                                        val cvsCondition = arrayOf(ResourceModelPODao.Properties.DScene.isNotNull,ResourceModelPODao.Properties.DScene.notEq(""))
                                        conditions.addAll(cvsCondition.asList())
                                    }
                                    // An unknown dataType, or a page list with no known names,
                                    // leaves this empty, and nothing is removed.
                                    if (!CollectionUtil.isEmpty(conditions)) {
                                        removeByConditions(conditions)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
    * 时间戳过期、版本号过期
    */
    private fun timeoutScene(list: List<ResourceModel>): List<Scene> {
        // Collects models whose expireTime is already in the past or whose version SwitchHelper
        // reports as expired, then returns their scenes in input order. For example, expireTime
        // 100 at current time 200 qualifies. An empty input returns an empty list.
        var storeModels = ArrayList<ResourceModel>()
        if (CollectionUtil.isEmpty(list)) {
            return ArrayList()
        } else {
            list.forEach {
                //时间戳过期、版本号过期
                if (it.expireTime < TimeStamp.getCurrentTimeStamp() || SwitchHelper.isExpireVersion(it)) {
                    storeModels.add(it)
                }
            }
            val needForceScene = ArrayList<Scene>()
            storeModels.forEach {
                needForceScene.add(it.scene)
            }
            return needForceScene
        }
    }

    override fun checkModels() {
        // Hands the check to the thread pool and returns right away, so callers cannot rely on it
        // having finished.
        ThreadPoolManager.getInstance().doAsyncRun(object: BaseRunnable(){
            override fun execute() {
                localNode.checkModels()
            }
        })
    }

    override fun fetchAsync(request: ResourceRequest): Observable<List<ResourceModel>> {
        // Scenes are matched to local models by dScene. A scene with a null dScene never matches,
        // so it is always sent to the remote fetch.
        val models = localNode.getValidModels(request.sceneList)

        val remoteScenes = ArrayList<Scene>()
        request.sceneList.forEach scenes@{ scene ->
            if (models.none {
                        scene.dScene?.equals(it.scene.dScene) ?: false
                    }) {
                remoteScenes.add(scene)
            }
        }

        var observable: Observable<List<ResourceModel>>? = null
        // A force_local strategy, or having every scene already valid locally, skips the network
        // and emits the local models as they are.
        if (request.fetchStrategy != "force_local" && !CollectionUtil.isEmpty(remoteScenes)) {
            observable = remoteNode.fetch(ResourceRequest(request.sdkVersion, remoteScenes))
                    .map { list -> processor?.beforeStore(list) ?: list }
                    .doOnNext { localNode.insertModels(it) }
                    .map {
                        // Remote results are processed and stored first, then appended after the
                        // local models in the emitted list.
                        models + it
                    }
        } else {
            observable = Observable.just(models)
        }
        // Both branches assign the observable, so this non-null assertion does not throw.
        return observable!!
    }

    override fun fetchSync(request: ResourceRequest): List<ResourceModel> {
//      慢SP降级开关打开的时候，清空D
        if (SwitchHelper.isDegradeD()) {
            // When degrade switch D is on, rows with a set DScene are deleted, and every requested
            // scene is answered from defaults alone.
            localNode.removeByConditions(arrayOf(ResourceModelPODao.Properties.DScene.isNotNull, ResourceModelPODao.Properties.DScene.notEq("")).toList())
            return defaultNode.get(request.sceneList)
        }
        //查local
        val list = localNode.getModels(request.sceneList)

        //未存储场景
        val noStoreScene = ArrayList<Scene>()
        request.sceneList.forEach scenes@ {
            // As in fetchAsync, matching is by dScene, and a null dScene always lands in
            // noStoreScene.
            if (list.none { item ->
                        it.dScene?.equals(item.scene.dScene) ?: false
                    }) {
                noStoreScene.add(it)
            }
        }

        //从远程获取：过期场景、未存储场景
        val needForceScene = timeoutScene(list) + noStoreScene

        if (request.fetchStrategy != "force_local" && !CollectionUtil.isEmpty(needForceScene)) {
            // The remote refresh is subscribed here and only writes to the local store. Its errors
            // are logged, and the list this method returns is built without it, so refreshed data
            // shows up on a later call.
            remoteNode.fetch(ResourceRequest(request.sdkVersion,needForceScene))
                    .map { processor?.beforeStore(it) ?: it }
                    .subscribe({
                        localNode.insertModels(it)
                    }, {
                        MessageLog.e("ResourceRepository", it.toString())
                    })
        }

        //从本地缓存获取
        val localData = localNode.getDegradeModels(noStoreScene)
        val noLocal = ArrayList<Scene>()
        noStoreScene.forEach scenes@ { scene ->
            if (localData.none {
                        scene.aScene == it.scene.aScene
                    }) {
                noLocal.add(scene)
            }
        }
        //默认存储
        val defaultData = defaultNode.get(noLocal)

        // Results come in order: stored models, then degrade models, then defaults. Expired stored
        // models are still returned while their refresh runs.
        return list + localData + defaultData
    }

    override fun preFetch(request: ResourceRequest): Observable<List<ResourceModel>> {
        // When degrade switch A is on, conditions on a null or empty DScene are handed to
        // removeByConditions, and defaults are emitted without any network call.
        if (SwitchHelper.isDegradeA()) {
            //清空D
            localNode.removeByConditions(arrayOf(ResourceModelPODao.Properties.DScene.isNull, ResourceModelPODao.Properties.DScene.eq("")).toList())
            return Observable.just(defaultNode.get(request.sceneList))
        }

        //本地缓存
        val localData = localNode.getDegradeModels(request.sceneList)
        //不存在的场景
        val noLocal = ArrayList<Scene>()

        // A scene counts as missing when no degrade model shares its aScene.
        request.sceneList.forEach { scene ->
            if (localData.none { scene.aScene == it.scene.aScene }) {
                noLocal.add(scene)
            }
        }
        //过期
        val timeoutSceneList = timeoutScene(localData)


        val scenes = ArrayList<Scene>()
        // Expired scenes come first and missing ones after. For example, with scenes A and B where
        // only A exists locally and is expired, the request is [A, B].
        scenes.addAll(timeoutSceneList)
        scenes.addAll(noLocal)

        if (request.fetchStrategy != "force_local" && !CollectionUtil.isEmpty(scenes)) {
            return remoteNode.fetch(ResourceRequest(request.sdkVersion, scenes))
                    .map { processor?.beforeStore(it) ?: it }
                    .doOnNext {
                        //远程缓存，入库
                        localNode.insertModels(it)
                    }
                    .map {
                        // The emitted list still contains the expired local models, followed by
                        // the fresh remote ones. The stale A and the fetched A can therefore both
                        // appear.
                        localData + it
                    }
        } else {
            return Observable.just(localData)
        }
    }

    /**
     * Used by the expire-command listener; it passes the conditions straight to the local node.
     */
    fun removeByConditions(conditions: List<WhereCondition>) {
        localNode.removeByConditions(conditions)
    }

    override fun removeCache(sceneList: List<Scene>) {
        localNode.removeCache(sceneList)
    }
    override fun removeStore(sceneList: List<Scene>) {
        localNode.removeStore(sceneList)
    }

    companion object {
        /**
         * Compared with clientSdkVersion in expire commands. It is a var, so changing it changes
         * which commands are accepted.
         */
        var SDK_VERSION = 1
        /**
         * These strings are compared with ExpireCmd.dataType to choose which rows to clear.
         */
        val CMD_CLEAR_BASE = "clearBaseCache"
        val CMD_CLEAR_ALL_CONVERSATION = "clearAllConversationCache"
    }
}
