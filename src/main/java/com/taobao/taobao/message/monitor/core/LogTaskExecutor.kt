/*
 * Runs log tasks one at a time on a dedicated thread that takes them from a blocking deque. Before
 * a task is queued, it may be folded into an already queued task, scanning from the head or the
 * tail, so repeated work collapses into one task. The worker loop ends when it takes a task whose
 * taskFlag is 2.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.core.task.ShutdownLogTask
import com.taobao.taobao.message.monitor.model.ILog

class LogTaskExecutor<ILOG : ILog>(val name: String) {

    private val blockingDeque = LogLinkedBlockingDeque<ILOG>()

    /**
     * Returns true only when a queued IMergeTask accepted the new task, and the scan stops at that
     * first acceptance. NONE, or a task that cannot merge, yields false so the caller enqueues the
     * task.
     */
    private fun mergeTask(task: ILogTask<ILOG>, mergeMode: MergeTaskMode): Boolean {
        if (task !is IMergeTask) {
            return false
        }
        var merged = false
        val action: (ILogTask<ILOG>) -> Boolean = { it ->
            var res = false
            if (it is IMergeTask && it.isMerge(task)) {
                MessageLog.i("MonitorManager", "begin mergeTask: $it.mergeTask($task)")
                res = it.mergeTask(task)
                if (res) {
                    merged = true
                }
            }
            res
        }
        when (mergeMode) {
            MergeTaskMode.NONE -> return false
            MergeTaskMode.MERGE_FROM_HEAD -> blockingDeque.forEachFromHead(action)
            MergeTaskMode.MERGE_FROM_TAIL -> blockingDeque.forEachFromTail(action)
            else -> {
                // DO NOTHING
            }
        }
        return merged
    }

    private val singleThread = Thread(
        Runnable {
            var task = blockingDeque.take()
            // taskFlag 为 2 时退出循环
            while (task.taskFlag != 2) {
                task.run()
                task = blockingDeque.take()
            }

        }
    )

    fun init() {
        singleThread.start()
    }

    fun putTaskLast(task: ILogTask<ILOG>, mergeMode: MergeTaskMode = MergeTaskMode.NONE) {
        MonitorLogs.log("MonitorManager", name, "putTaskLast($task, $mergeMode)")
        // A merged task is not queued; the queued task that accepted it carries its work.
        if (!mergeTask(task, mergeMode)) {
            blockingDeque.putLast(task)
        }
    }

    fun unInit(logProcessor: ILogProcessor<ILOG>) {
        putTaskLast(ShutdownLogTask(logProcessor))
    }

}
