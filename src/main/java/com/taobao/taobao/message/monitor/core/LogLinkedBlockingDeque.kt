/*
 * Wraps a blocking deque of log tasks. Callers can scan it from either end until a callback
 * returns true, append at the tail, and block while taking from the head.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.model.ILog
import java.util.concurrent.LinkedBlockingDeque

class LogLinkedBlockingDeque<ILOG : ILog> {

    private val taskToExecute = LinkedBlockingDeque<ILogTask<ILOG>>()

    /**
     * Stops at the first task for which the action returns true. The iterator is weakly
     * consistent, so tasks added during the scan may or may not be seen.
     */
    fun forEachFromHead(action: (ILogTask<ILOG>) -> Boolean){
        taskToExecute.forEach {
            if(action(it)){
                return
            }
        }
    }

    fun forEachFromTail(action: (ILogTask<ILOG>) -> Boolean){
        taskToExecute.descendingIterator().forEach {
            if(action(it)){
                return
            }
        }
    }

    /**
     * Blocks the calling thread until a task is available.
     */
    fun take(): ILogTask<ILOG> {
        return taskToExecute.take()
    }

    fun putLast(task: ILogTask<ILOG>) {
        taskToExecute.putLast(task)
    }
}
