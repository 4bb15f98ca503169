/*
 * Wraps a DataCallback so that each event is re-posted to one of the shared callback handler
 * threads instead of running on the caller's thread. All three methods pass this wrapper's own
 * hashCode as the routing key, so every event from one wrapper runs on the same thread, one at a
 * time, in the order it was posted. Debug builds log the chosen thread name before delegating.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool.MessageWrapperCallbackThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback

/**
 * Callback 线程池
 **/
class MessageWrapperThreadPoolCallback<T> (val callback: DataCallback<T>) : DataCallback<T> {

    companion object {
        const val TAG = "MessageWrapperThreadPoolCallback"
    }

    override fun onComplete() {
        // Because the key is fixed per wrapper, an onData posted before onComplete is also
        // delivered before it.
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(TAG, "hashCode = ${this@MessageWrapperThreadPoolCallback.hashCode()}, thread = ${Thread.currentThread().name}, onComplete")
            }
            callback.onComplete()
        }
    }

    override fun onData(data: T?) {
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(TAG, "hashCode = ${this@MessageWrapperThreadPoolCallback.hashCode()}, thread = ${Thread.currentThread().name}, onData")
            }
            callback.onData(data)
        }
    }

    override fun onError(errorCode: String?, errorMsg: String?, errorObj: Any?) {
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(TAG, "hashCode = ${this@MessageWrapperThreadPoolCallback.hashCode()}, thread = ${Thread.currentThread().name}, onError")
            }
            callback.onError(errorCode, errorMsg, errorObj)
        }
    }

}
