package com.taobao.message.message_open_api.api.data.eventchannel.bean

import com.alibaba.fastjson.JSONObject

/**
 * One event on a channel topic: the data a sender posted with it.
 */
data class ChannelEvent(val data: JSONObject? = null)
