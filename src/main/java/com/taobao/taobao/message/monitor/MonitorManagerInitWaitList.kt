/*
 * Buffers items in arrival order until a caller replays them through playBack.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.MessageLog

/**
 * <p>存放未初始化完成的日志
 */
class MonitorManagerInitWaitList<T> {
    /**
     * 存放未下发的fullLink链路
     */
    private val waitList = mutableListOf<T>()

    fun addToWaitList(param: T) {
        waitList.add(param)
    }

    /**
     * Hands each buffered item to action in insertion order; nothing is removed, so each call
     * replays the whole list again.
     */
    fun playBack(action: (param: T) -> Unit) {
        if (waitList.isNotEmpty()) {
            MessageLog.i("MonitorManager", "playBack($waitList)")
            waitList.iterator().forEach(action)
        }
    }
}
