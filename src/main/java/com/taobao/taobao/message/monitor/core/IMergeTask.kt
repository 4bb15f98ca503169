package com.taobao.taobao.message.monitor.core

/**
 * A task that a later task of the same kind may be merged into instead of being queued.
 */
interface IMergeTask {
    fun isMerge(task: IMergeTask): Boolean

    fun mergeTask(task: IMergeTask): Boolean
}
