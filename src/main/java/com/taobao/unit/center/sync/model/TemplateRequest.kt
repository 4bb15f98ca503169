package com.taobao.unit.center.sync.model

/**
 * A template sync request: a page of at most pageSize templates changed since timestamp, or, with
 * templateId, that one template.
 */
class TemplateRequest(val pageSize: Int, val templateId: String? = null) {
    var timestamp: Long = 0

    fun toParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        params["pageSize"] = pageSize
        params["timestamp"] = timestamp
        if (templateId != null) {
            params["templateId"] = templateId
        }
        return params
    }
}
