/*
 * A task whose execute does nothing; it only passes its processor and the value 2 up to ILogTask.
 */
package com.taobao.taobao.message.monitor.core.task

import androidx.annotation.Keep
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog

@Keep
class ShutdownLogTask<logT : ILog>(logProcess: ILogProcessor<logT>) : ILogTask<logT>(logProcess, 2) {

    override fun execute() {}

}
