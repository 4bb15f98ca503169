/*
 * Task whose execute does nothing, so running it only produces the start log written by
 * ILogTask.run.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog

class DebuggableLogTask<ILOG : ILog> (
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {

    }
}
