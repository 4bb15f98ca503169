package com.taobao.message.kit.jsi.bean

/**
 * Answer of a JSI engine step (engine start, context creation, script run): the result, or an
 * error code ("001" no JSI thread, "002" the step threw) and message.
 */
interface JSICallback<out T> {
    fun onSuccess(result: @UnsafeVariance T)

    fun onFail(errCode: String, errMsg: String)
}
