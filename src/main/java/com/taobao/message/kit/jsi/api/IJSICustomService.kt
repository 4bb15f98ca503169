package com.taobao.message.kit.jsi.api

import android.content.Context
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSValue

/**
 * What the app adds to each JSI context: its own global functions, and the open API that the
 * scripts call through the global MPJSCoreCall.
 */
interface IJSICustomService {
    fun registerJSFunc(jsiCtx: JSContext)

    fun callOpenAPI(ctx: Context, jsiCtx: JSContext, args: Arguments): JSValue
}
