/*
 * Tracks IM full-link trace chains and reports each step through MonitorManager.fullLink. A first
 * step creates a FullLinkContext with a new trace id and stores it in a thread-local and, when
 * given, in the caller's callContext map. Normal steps look that context up, report with the
 * previous step id as parent, then move lastStepId forward. Any code other than "1000" closes the
 * chain. For work handed to a BaseRunnable, runnableInit caches the creating thread's context
 * under the runnable, and beforeExecute installs it on the running thread.
 */
package com.taobao.taobao.message.monitor.export

import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.CoordinatorThreadSubscriber
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorManager
import com.taobao.taobao.message.monitor.export.model.FirstStepFullLinkParam
import com.taobao.taobao.message.monitor.export.model.NormalStepFullLinkParam
import com.taobao.taobao.message.monitor.helper.TraceIdGenerateHelper

/**
 * IM全链路打点内聚，只需在首尾/(需要)调用即可，代码非侵入式
 **/
object FullLinkManager : CoordinatorThreadSubscriber {

    private const val TAG = "MonitorManager"

    /**
     * 打点log入口的callContext存储key
     */
    const val FULL_LINK_CONTEXT_KEY = "message_monitor_full_link_context_key"

    /**
     * 主线程 || 串行子线程 context
     */
    private val threadLocalContext: ThreadLocal<FullLinkContext?> = ThreadLocal()

    /**
     * runnable -> 创建时线程的 context 缓存
     */
    private val runnableContextCache: MutableMap<BaseRunnable, FullLinkContext?> =
        java.util.Collections.synchronizedMap(linkedMapOf())

    /**
     * path 主入口大 scene（typeId）
     * @param param
     * @param callContext 有的场景可能是多线程 把首步的context传下去给后续步骤使用
     */
    @JvmStatic
    fun firstStepFullLink(param: FirstStepFullLinkParam,
                          callContext: MutableMap<String, Any>?) {
        // The trace id is made fresh for each first step from the user id, so each call starts a
        // new chain.
        val linkContext = FullLinkContext().also {
            it.typeId = param.typeId
            it.traceType = param.traceType
            it.subTraceType = param.subTraceType
            val traceHelper = TraceIdGenerateHelper(param.userId)
            it.traceId =
                traceHelper.getTraceId()
            it.lastStepId = param.stepId
            it.userId = param.userId
            it.needPersistence = param.needPersistence
            it.needLocalMonitor = param.needLocalMonitor
        }
        // This replaces any chain already open on this thread; the callContext copy lets steps
        // running on other threads find the same object.
        threadLocalContext.set(linkContext)
        callContext?.put(FULL_LINK_CONTEXT_KEY, linkContext)

        // A first step has no parent, so "-1" is sent as the last step, with code "1000", the same
        // value that keeps a chain open in normalStepFullLink.
        val fullLinkParam = FullLinkParam.Builder(
            param.typeId,
            linkContext.traceId,
            param.traceType,
            param.subTraceType,
            param.stepId,
            "-1",
            "1000",
            0
        ).userId(param.userId).needPersistence(linkContext.needPersistence).needLocalMonitor(
            linkContext.needLocalMonitor
        )
            .ext(param.ext)
            .tileExt(param.tileExt)
            .build()
        MonitorManager.fullLink(fullLinkParam)
    }

    /**
     * 便捷打点 使用threadLocal 默认代码不涉及线程切换
     *
     * @param param
     */
    @JvmStatic
    fun firstStepFullLink(param: FirstStepFullLinkParam) {
        firstStepFullLink(param, null)
    }

    /**
     * 获取打点路Context (FullLinkContext)
     * @param callContext
     * @return
     */
    private fun getFullLinkContext(callContext: MutableMap<String, Any>?): FullLinkContext? {
        // The callContext entry wins over the thread-local; a thread-local hit is copied into
        // callContext so that later steps given the same map find it without this thread.
        var context = callContext?.get(FULL_LINK_CONTEXT_KEY) as FullLinkContext?
        if (context == null) {
            context = threadLocalContext.get() ?: return null
            callContext?.put(FULL_LINK_CONTEXT_KEY, context)
        }

        return context
    }

    /**
     * 常规打点入口
     * @param param
     * @param callContext 打点log入口的callContext
     */
    @JvmStatic
    fun normalStepFullLink(param: NormalStepFullLinkParam,
                           callContext: MutableMap<String, Any>?) {

        // Without a prior first step on this thread or in callContext, nothing is reported.
        val context = getFullLinkContext(callContext)
        if (context == null) {
            MessageLog.e(TAG, "context is null!!!")
            return
        }

        // desc goes in first and tileExt is merged after it, so a "desc" key in tileExt replaces
        // param.desc.
        val tileExtMap = mutableMapOf<String, Any?>()
        if (param.desc != null) {
            tileExtMap["desc"] = param.desc
        }

        param.tileExt?.let {
            tileExtMap.putAll(it)
        }

        val fullLinkParam = FullLinkParam.Builder(
            context.typeId,
            context.traceId,
            context.traceType,
            context.subTraceType,
            param.stepId,
            context.lastStepId,
            param.code,
            0
        ).userId(context.userId)
            .needPersistence(context.needPersistence)
            .needLocalMonitor(context.needLocalMonitor)
            .ext(param.ext).tileExt(tileExtMap).build()

        MonitorManager.fullLink(fullLinkParam)
        // Moved forward only after the report, so the chain links in order: first step "A", then
        // "B" sent with parent "A", then "C" with parent "B".
        context.lastStepId = param.stepId

        // A step whose code is not "1000" ends the chain; later normal steps log "context is null"
        // until a new first step runs.
        if ("1000" != param.code) {
            MessageLog.i(TAG, "param.code = ${param.code}, begin remove FULL_LINK_CONTEXT_KEY")
            threadLocalContext.remove()
            callContext?.remove(FULL_LINK_CONTEXT_KEY)
        }
    }

    /**
     * 常规打点入口
     * @param param
     */
    @JvmStatic
    fun normalStepFullLink(param: NormalStepFullLinkParam) {
        normalStepFullLink(param, null)
    }

    override fun beforeExecute(runnable: BaseRunnable) {
        // With no cached entry, the thread-local is cleared so a context left by an earlier task
        // on a reused thread does not attach to this one.
        if (!runnableContextCache.containsKey(runnable)) {
            threadLocalContext.remove()
            return
        }

        // The entry is taken once and then dropped, which keeps the synchronized map from growing
        // with finished runnables.
        val context = runnableContextCache[runnable]
        threadLocalContext.set(context)
        // 不去除 oom -> ThreadTaskSubscriber
        runnableContextCache.remove(runnable)

        MessageLog.i("BaseRunnable", "runnableContextCache contains fullLinkContext, runnableContextCache.size = ${runnableContextCache.size}")
    }

    override fun runnableInit(runnable: BaseRunnable) {
        // A runnable created on a thread with no open chain is not cached, so beforeExecute will
        // clear the running thread's context.
        val context = threadLocalContext.get() ?: return

        runnableContextCache[runnable] = context
        MessageLog.i("BaseRunnable", "threadLocal contains fullLinkContext, runnableContextCache.size = ${runnableContextCache.size}")
    }
}
