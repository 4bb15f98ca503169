package com.taobao.message.bridge.weexbase.param.usertrack

/**
 * custom advance 高级自定义事件信息封装类
 *
 */
class ParamCustomAdvance {
    /**
     * @return the page name
     */
    var pageName: String? = null
    /**
     * @return the eventid
     */
    var eventid: Int = 0
    /**
     * @return the arg1
     */
    var arg1: String? = null
    /**
     * @return the arg2
     */
    var arg2: String? = null
    /**
     * @return the arg3
     */
    var arg3: String? = null
    /**
     * @return the event params
     */
    var params: Map<String, String>? = null
}
