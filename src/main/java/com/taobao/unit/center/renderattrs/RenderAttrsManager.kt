package com.taobao.unit.center.renderattrs

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The render attributes ("renderAttrs") that templates carry, by template id: from the built-in
 * list, the saved snapshot and each synced template (a later one replaces an earlier one).
 */
object RenderAttrsManager {
    private const val KEY_RENDER_ATTRS = "renderAttrs"

    private val templateId2RenderAttrs = ConcurrentHashMap<Int, JSONObject>()

    @JvmStatic
    fun initDegradeRenderAttrs(template: JSONObject, templateId: Int) {
        recordRenderAttrs(template, templateId)
    }

    @JvmStatic
    fun recordRenderAttrs(template: JSONObject, templateId: Int) {
        val renderAttrs = template.optJSONObject(KEY_RENDER_ATTRS) ?: return
        templateId2RenderAttrs[templateId] = renderAttrs
    }

    @JvmStatic
    fun initCache(templates: JSONArray?) {
        if (templates == null) {
            return
        }
        for (i in 0 until templates.length()) {
            val template = templates.optJSONObject(i) ?: continue
            recordRenderAttrs(template, template.optInt("templateId"))
        }
    }

    /**
     * Called once the saved snapshot is loaded; nothing is fetched ahead.
     */
    @JvmStatic
    fun checkPrefetch() {
    }
}
