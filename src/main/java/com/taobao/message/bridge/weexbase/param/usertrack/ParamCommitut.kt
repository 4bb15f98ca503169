package com.taobao.message.bridge.weexbase.param.usertrack

/**
 * 用户行为统计信息封装类
 *
 */
class ParamCommitut {
    /**
     * @return 返回组件名称
     */
    var comName: String? = null
    /**
     * @return 返回event id
     */
    var eventid: Int = 0
    /**
     * @return page name
     */
    var pageName: String? = null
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
     * @return the params
     */
    var params: Map<String, String>? = null
    /**
     * @return the type
     */
    var type: String? = null
}
