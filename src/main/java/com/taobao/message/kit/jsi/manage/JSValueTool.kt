/*
 * Thin helpers over the JSI standard API. They fetch a call argument by index and build JS
 * objects, strings and named functions bound to a callback, each through its constructor.
 */
package com.taobao.message.kit.jsi.manage

import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue

object JSValueTool {
    fun getArg(args: Arguments, num: Int): JSValue {
        return args.get(num)
    }
    fun newObj(jsC: JSContext): JSObject {
        return JSObject(jsC)
    }
    fun newFunc(jsC: JSContext, jsCb: JSCallback, name: String): JSFunction {
        return JSFunction(jsC, jsCb, name)
    }
    fun newString(s: String): JSString {
        return JSString(s)
    }
}
