package com.alibaba.lstywy.app.weex.jsbridge

import app.core.container.web.bridge.callback.CallBackContext
import app.core.container.web.bridge.callback.CallbackListener
import com.alibaba.fastjson.JSON
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * Base for Weex modules that forward to a WindVane plugin; both success and error results reach
 * the same Weex callback.
 */
open class AbstractWXModule : WXModule() {

    companion object {
        /**
         * Uses the scan module's class name, and subclasses declare their own TAG.
         */
        val TAG: String = WXScanModule::class.java.name
    }

    var mWeexJsCallback: JSCallback? = null

    /**
     * windvane 回调
     */
    var mCallBackContext: CallBackContext = CallBackContext(null)

    init {
        mCallBackContext.setListener(object : CallbackListener {
            override fun success(result: String) {
                invokeWeexCallback(result)
            }

            override fun error(result: String) {
                invokeWeexCallback(result)
            }

        })
    }

    /**
     * Does nothing when no callback is set. On a JSON parse failure the callback gets null
     * instead.
     */
    fun invokeWeexCallback(result: String) {
        val jsCallback = mWeexJsCallback
        if (jsCallback != null) {
            try {
                val jsonObject = JSON.parse(result)
                jsCallback?.invoke(jsonObject)
            } catch (e: Exception) {
                mWeexJsCallback?.invoke(null) ?: throw NullPointerException()
                e.printStackTrace()
            }
        }
    }
}
