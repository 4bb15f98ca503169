/*
 * Defines the render contract, the props a parent supplies (url override, inline data, cache time,
 * extra map) and the value object that renderImpl reads.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi

import java.util.LinkedHashMap

class JSIContract {
    interface Interface {
        fun render(jsVO: JSVO)
    }

    class JSProps constructor(var jsVO:JSVO,var url: String){
        var data: String = ""
        /**
         * Zero means inline data is executed directly; any other value fetches remotely.
         */
        var cacheTime = 0//超过该时间主动更新模版
        var ext: MutableMap<String, String> = LinkedHashMap()
    }
    class JSVO constructor(var url: String){
        var data: String = ""
    }
}
