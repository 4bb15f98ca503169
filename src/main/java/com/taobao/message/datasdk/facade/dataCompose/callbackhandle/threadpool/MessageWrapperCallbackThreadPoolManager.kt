/*
 * Starts three HandlerThreads the first time the object is used and keeps them for the life of the
 * process. execute maps a key onto one of them and posts the task to that thread's Handler, so
 * tasks with equal keys run serially in posting order.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool

import android.os.Handler
import android.os.HandlerThread

/**
 * 线程池
 **/
internal object MessageWrapperCallbackThreadPoolManager {

    private val callbackThreadPool = mutableListOf<HandlerThread>()
    private val threadPoolHandlers = mutableListOf<Handler>()

    private const val THREAD_POOL_MAX_COUNT = 3

    init {
        for (i in 0 until THREAD_POOL_MAX_COUNT) {
            HandlerThread("MsgWrapCallback$i").apply {
                start()
                callbackThreadPool.add(this)
                threadPoolHandlers.add(Handler(looper))
            }
        }
    }

    fun execute(hashCode: Int, runnable: () -> Unit) {
        // mod is never negative for a positive divisor, so a negative hashCode such as -7 maps to
        // 2, while -7 % 3 would give -1 and fail the list lookup.
        val index = hashCode.mod(THREAD_POOL_MAX_COUNT)
        threadPoolHandlers[index].post {
            runnable.invoke()
        }
    }
}
