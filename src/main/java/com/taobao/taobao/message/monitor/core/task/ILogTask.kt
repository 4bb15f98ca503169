/*
 * Base class for the work items a log processor runs. Callers invoke run, which writes a start
 * log, calls the subclass's execute and catches any Exception it throws, so a failing task never
 * propagates the error to the caller.
 */
package com.taobao.taobao.message.monitor.core.task

import android.util.Log
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog

abstract class ILogTask<ILOG : ILog>(
    @Suppress("MemberVisibilityCanPrivate")
    val logProcessor: ILogProcessor<ILOG>,
    var taskFlag: Int = 1
) {
    /**
     * Exceptions from execute are always swallowed. Their stack trace is logged only in debug
     * builds, so in release a failure leaves no trace except the start log.
     */
    fun run() {
        MessageLog.e("MonitorManager", logProcessor.getProcessorName(),
            "begin run task = ${this}")
        try {
            execute()
        } catch (e: Exception) {
            if (Env.isDebug()) {
                MessageLog.e("MonitorManager",
                    logProcessor.getProcessorName(),
                    Log.getStackTraceString(e)
                )
            }
        }
    }

    /**
     * 子类实现这个方法
     */
    abstract fun execute()
}
