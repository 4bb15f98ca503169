package com.alibaba.wireless.yoyo.protocol

import com.alibaba.fastjson.JSONObject

/**
 * 接口配置
 */
data class YYInteractionConfig(
    /**
     * 交互ID
     */
    var interactionId:String?=null,
    var view: JSONObject? = null,
    var action: JSONObject? = null
)
