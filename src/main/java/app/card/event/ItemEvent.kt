package app.card.event

import com.alibaba.fastjson.JSONObject

/**
 * 列表事件
 */
class ItemEvent(val position: Int, val data: JSONObject)
