/*
 * Turns error, full-link trace and dai monitor calls into log records and passes each kind to its
 * own LogProcessor, which is built from a store, a local-monitor store and an upload component.
 * init has to run first: it copies device and app data from the host application into a
 * MonitorConfig, builds the three processors, then replays calls that arrived earlier. Until then
 * every public entry point parks its parameter in a per-kind wait list through queueUntilInit, and
 * initLock keeps that queueing and the replay from interleaving. Each record gets a fresh id, the
 * shared config, and the current user unless the caller supplies one, and a color center flags it
 * before it is recorded.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.provider.DaiMonitorParam
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.color.DaiMonitorColorCenter
import com.taobao.taobao.message.monitor.color.FullLinkColorCenter
import com.taobao.taobao.message.monitor.color.MonitorErrorColorCenter
import com.taobao.taobao.message.monitor.core.LogProcessor
import com.taobao.taobao.message.monitor.export.FullLinkManager
import com.taobao.taobao.message.monitor.model.FullLinkDragParam
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.store.DaiMonitorLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.DaiMonitorLogStore
import com.taobao.taobao.message.monitor.store.FullLinkLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.FullLinkLogStore
import com.taobao.taobao.message.monitor.store.MonitorErrorLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.MonitorLogStore
import com.taobao.taobao.message.monitor.upload.DaiMoniterLogUpload
import com.taobao.taobao.message.monitor.upload.FullLinkLogUpload
import com.taobao.taobao.message.monitor.upload.MonitorLogUpload
import java.util.concurrent.atomic.AtomicBoolean

object MonitorManager {

    /**
     * These lateinit fields are assigned only in init; reading them earlier throws, which is why
     * every entry point goes through queueUntilInit first.
     */
    private lateinit var monitorConfig: MonitorConfig
    private lateinit var hostApplication: IMonitorApplication
    private lateinit var monitorErrorProcessor: LogProcessor<MonitorLog, IDragParam>
    private lateinit var fullLinkProcessor: LogProcessor<FullLinkLog, IDragParam>
    private lateinit var daiLinkProcessor: LogProcessor<MonitorLog, IDragParam>

    /**
     * Each log kind has its own color center, so whether a record is colored is decided per kind.
     */
    private val monitorErrorColorCenter = MonitorErrorColorCenter()
    private val fullLinkColorCenter = FullLinkColorCenter()
    private val daiMoniterColorCenter = DaiMonitorColorCenter()

    /**
     * Shared by every fullLink call: the cache supplies the related logs that the delay
     * calculation is run against.
     */
    private val timeDelayCalculate = TimeDelayCalculate()
    private val lruFullLinkMemCache = LruFullLinkMemCache()

    /**
     * One wait list per entry point, so that calls made before init are replayed through the same
     * method later.
     */
    private val monitorErrorWaitList = MonitorManagerInitWaitList<MonitorErrorParam>()
    private val fullLinkWaitList = MonitorManagerInitWaitList<FullLinkParam>()
    private val fullLinkDragWaitList = MonitorManagerInitWaitList<com.taobao.message.kit.provider.FullLinkDragParam>()
    private val daiLinkWaitList = MonitorManagerInitWaitList<DaiMonitorParam>()

    /**
     * Set to true only inside initLock, and back to false by unInit, which sends later calls to
     * the wait lists again.
     */
    private var hasInit = AtomicBoolean(false)
    private val initLock = Any()
    /**
     * Default user for any param whose userId is null; init sets it before the early return, so a
     * repeated init still switches the user.
     */
    private lateinit var currentUserId : String


    @JvmStatic
    fun init(hostApplication: IMonitorApplication, userId: String) {
        MessageLog.e("MonitorManager", "begin init-$userId")
        this.currentUserId = userId
        // A second init changes only currentUserId; the config, host and processors from the first
        // init stay in place.
        if (hasInit.get()) {
            MessageLog.e("MonitorManager", "has inited")
            return;
        }
        Coordinator.addThreadSubscriber(FullLinkManager)
        this.monitorConfig = MonitorConfig(hostApplication.sdkVersion(), hostApplication.deviceId(),
                hostApplication.appKey(),
                hostApplication.appVersion(),
                hostApplication.osVersion(),
                hostApplication.deviceVersion())
        this.hostApplication = hostApplication
        /**
         * 建立monitorError专用的log处理链
         */
        this.monitorErrorProcessor = LogProcessor<MonitorLog, IDragParam>(
                name = "monitorError",
                logStore = MonitorLogStore(),
                localMonitorLogStore = MonitorErrorLocalMonitorLogStore(),
                logUpload = MonitorLogUpload())
        /**
         * 建立FullLink专用的log处理链
         */
        this.fullLinkProcessor = LogProcessor<FullLinkLog, IDragParam>(
                name = "fullLink",
                logStore = FullLinkLogStore(),
                localMonitorLogStore = FullLinkLocalMonitorLogStore(),
                logUpload = FullLinkLogUpload())
        /**
         * 建立daiLink专用的log处理链
         */
        this.daiLinkProcessor = LogProcessor<MonitorLog, IDragParam>(
                name = "daiLink",
                logStore = DaiMonitorLogStore(),
                localMonitorLogStore = DaiMonitorLocalMonitorLogStore(),
                logUpload = DaiMoniterLogUpload())

        // hasInit is set before the replay so that the replayed calls pass queueUntilInit instead
        // of queueing again; they take initLock again on this thread, which the JVM monitor
        // allows.
        synchronized(initLock) {
        hasInit.set(true)
        monitorErrorWaitList.playBack { this.monitorError(it) }
        fullLinkWaitList.playBack { this.fullLink(it) }
        fullLinkDragWaitList.playBack { this.fullLinkDrag(it) }
        daiLinkWaitList.playBack { this.daiMonitor(it) }
        }
    }

    /**
     * Queues param and returns true while init has not run. The check holds initLock, so a call
     * racing with init is either queued before the replay or runs after hasInit is set.
     */
    private fun <T> queueUntilInit(waitList: MonitorManagerInitWaitList<T>, param: T, message: String): Boolean {
        // Holding the same lock as the replay in init means a parameter can never be added to a
        // list after that list has been played back.
        synchronized(initLock) {
            if (hasInit.get()) {
                return false
            }
            MessageLog.e("MonitorManager", message)
            waitList.addToWaitList(param)
            return true
        }
    }

    /**
     * Needs an earlier init, because the processors are lateinit; only the monitorError and
     * fullLink processors are shut down here before the flag is cleared.
     */
    @JvmStatic
    fun unInit(userId: String) {
        MessageLog.e("MonitorManager", "unInit-$userId")
        this.monitorErrorProcessor.unInit()
        this.fullLinkProcessor.unInit()
        hasInit.set(false)
    }

    @JvmStatic
    fun monitorError(param: MonitorErrorParam) {

        // A queued param returns here and is processed in full later, when init replays it.
        if (queueUntilInit(monitorErrorWaitList, param, "monitorError has not init")) return
        MonitorLogs.log("MonitorManager", "monitorError($param)")

        // The base keys are written first and extInfo last, so an extInfo key with the same name
        // wins: errorCode "E1" with extInfo {errorCode=X} records X.
        val customBizInfo = HashMap<String, Any>()
        customBizInfo["errorCode"] = param.errorCode
        customBizInfo["errorMsg"] = param.errorMsg
        param.traceId?.let { customBizInfo["traceId"] = it }
        param.extInfo?.let { customBizInfo.putAll(it) }

        // logType 2 is fixed here. Host state such as login, network and foreground is read now,
        // at build time, not when the param was created; for replayed calls that means at init.
        val monitorLog = MonitorLog(
                logId = MonitorUtil.uuidGenerator(),
                time = param.timeStamp,
                logType = 2,
                usrId = param.userId ?: this.currentUserId,
                module = param.module,
                point = param.point,
                value = customBizInfo,
                deviceId = monitorConfig.deviceId,
                appKey = monitorConfig.appKey,
                appVersion = monitorConfig.appVersion,
                sdkVersion = monitorConfig.sdkVersion,
                osVer = monitorConfig.osVersion,
                devVer = monitorConfig.deviceVersion,
                login = hostApplication.login(),
                net = hostApplication.network(),
                env = MonitorUtil.getMonitorEnvType(),
                mtop = hostApplication.mtop(),
                accs = hostApplication.accs(),
                foreground = hostApplication.foreground())
        // The color flag is set before recording so the processor sees the final value.
        monitorLog.isColored = monitorErrorColorCenter.isColored(monitorLog)
        monitorErrorProcessor.record(mutableListOf(monitorLog))
        // Records always go to the main store; the local monitor copy is made only in debug
        // builds.
        if (Env.isDebug() || Env.isMessageModuleDebug()) {
            monitorErrorProcessor.recordForLocalMonitor(mutableListOf(monitorLog))
        }
    }

    @JvmStatic
    fun fullLink(param: FullLinkParam) {
        // Unlike monitorError, this path logs through MessageLog.
        if (queueUntilInit(fullLinkWaitList, param, "fullLink has not init")) return
        MessageLog.e("MonitorManager", "fullLink($param)")

        // Defaults applied here: a null direction becomes 0, and a null sdkVersion falls back to
        // the configured one.
        val fullLinkLog = FullLinkLog(logId = MonitorUtil.uuidGenerator(),
                typeId = param.typeId,
                usrId = param.userId ?: currentUserId,
                tcid = param.traceId,
                srvid = param.serverId,
                tctp = param.traceType,
                stctp = param.subTraceType,
                stepId = param.stepId,
                parent = param.parentStepId,
                code = param.code,
                direction = param.direction ?: 0,
                sdkVersion = param.sdkVersion ?: monitorConfig.sdkVersion,
                deviceId = monitorConfig.deviceId,
                appKey = monitorConfig.appKey,
                appVersion = monitorConfig.appVersion,
                ttime = param.timeStamp,
                ext = param.ext,
                tileExt = param.tileExt
        )
        fullLinkLog.isColored = fullLinkColorCenter.isColored(fullLinkLog)

        /**
         * 延迟计算
         */
        val pairList = lruFullLinkMemCache.addFullLinkToMemCache(fullLinkLog)
        // Runs on every call, whether or not the param asks for persistence.
        timeDelayCalculate.calculate(fullLinkLog, pairList)
        /**
         * 染色补发
         */
        if (fullLinkLog.isColored) {
            // Runs only when the new log is colored; related logs that are not yet colored are
            // reported again so the whole chain carries the color.
            val notColored = pairList.any { !it.isColored }
            if (notColored) {
                //补发
                val list = ArrayList<FullLinkLog>()
                // Example: a pairList of three logs, two of them uncolored, produces a list of
                // those two, and both are flagged so these objects are not reported a second time.
                pairList.forEach {
                    if (!it.isColored) {
                        list.add(it)
                        it.isColored = true
                    }
                }
                // Only the newly flagged logs are sent; the current log goes through the normal
                // record path below.
                fullLinkProcessor.compensateColorReport(list)
            }
        }


        /**
         * 本地记录
         */
        if (param.needPersistence) {
            // Delay calculation and color compensation above have already run, even when this is
            // skipped.
            fullLinkProcessor.record(mutableListOf(fullLinkLog))
        }
        // Two conditions are needed for a local monitor record: the caller asks for it and a debug
        // flag is on.
        if (param.needLocalMonitor && (Env.isMessageModuleDebug() || Env.isDebug())) {
            fullLinkProcessor.recordForLocalMonitor(mutableListOf(fullLinkLog))
        }

    }

    /**
     * Like the other entry points this one waits until init; a null userId falls back to the
     * current user.
     */
    @JvmStatic
    fun fullLinkDrag(param: com.taobao.message.kit.provider.FullLinkDragParam) {
        if (queueUntilInit(fullLinkDragWaitList, param, "fullLinkDrag has not init, param = $param")) return
        // Converts the provider param into the model FullLinkDragParam that the fullLink processor
        // expects; the fields are passed on unchanged except userId.
        fullLinkProcessor.drag(FullLinkDragParam(param.typeId,
                param.traceType,
                param.userId ?: currentUserId,
                param.startTime,
                param.endTime,
                param.notifyId))
    }


    @JvmStatic
    fun daiMonitor(param: DaiMonitorParam) {
        // Follows the same steps as monitorError but uses the dai color center and processor, so a
        // change to one does not reach the other.
        if (queueUntilInit(daiLinkWaitList, param, "daiLink has not init")) return
        MonitorLogs.log("MonitorManager", "daiLink($param)")

        // As in monitorError, extInfo is applied last and can overwrite errorCode, errorMsg or
        // traceId.
        val customBizInfo = HashMap<String, Any>()
        customBizInfo["errorCode"] = param.errorCode
        customBizInfo["errorMsg"] = param.errorMsg
        param.traceId?.let { customBizInfo["traceId"] = it }
        param.extInfo?.let { customBizInfo.putAll(it) }

        val monitorLog = MonitorLog(
                logId = MonitorUtil.uuidGenerator(),
                time = param.timeStamp,
                logType = 2,
                usrId = param.userId ?: this.currentUserId,
                module = param.module,
                point = param.point,
                value = customBizInfo,
                deviceId = monitorConfig.deviceId,
                appKey = monitorConfig.appKey,
                appVersion = monitorConfig.appVersion,
                sdkVersion = monitorConfig.sdkVersion,
                osVer = monitorConfig.osVersion,
                devVer = monitorConfig.deviceVersion,
                login = hostApplication.login(),
                net = hostApplication.network(),
                env = MonitorUtil.getMonitorEnvType(),
                mtop = hostApplication.mtop(),
                accs = hostApplication.accs(),
                foreground = hostApplication.foreground())
        // The dai color center decides the color here, not the monitorError one, even though both
        // build the same MonitorLog type.
        monitorLog.isColored = daiMoniterColorCenter.isColored(monitorLog)
        daiLinkProcessor.record(mutableListOf(monitorLog))
        // The local monitor copy is made only in debug builds, as for monitorError.
        if (Env.isDebug() || Env.isMessageModuleDebug()) {
            daiLinkProcessor.recordForLocalMonitor(mutableListOf(monitorLog))
        }
    }

}
