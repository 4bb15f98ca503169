package com.taobao.message.chat.component.messageflow.view.extend

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.URLUtil

fun JSONObject.mergeJSONObject(
    tplData: JSONObject,
    context: Map<String, Any>?
) {
    if (this.isEmpty()) {
        return
    }
    if (tplData.isEmpty()) {
        return
    }
    for (key in this.keys) {
        if (tplData.containsKey(key)) {
            this[key] = URLUtil.`bindParamWith$`(tplData.getString(key), context, false)
        }
    }
}
