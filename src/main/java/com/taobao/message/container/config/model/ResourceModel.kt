package com.taobao.message.container.config.model

/**
 * Identity and version are compared against remote config by SwitchHelper to decide staleness.
 */
data class ResourceModel(
    val scene: Scene, //请求数据 scene
    val resAddress: String,//资源包获取地址
    var resJson: String?,//资源包缓存数据
    val identity: String,//资源包身份标识
    val version: Int,//data中的版本号
    val expireTime: Long//有效期
)
