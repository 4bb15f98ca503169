package app.yoyo.event

import com.alibaba.fastjson.JSON
import com.taobao.orange.OrangeConfig
import java.util.HashMap

/**
 * 事件过滤类
 */
object EventFilter2 {

    /**
     * Reads the filter config and merges it into the cached filters.
     * Filter keys are built from the event type, page name and control name.
     *
     * @return map of filter keys
     */
    fun loadFilters(): Map<String, Any> {
        // The config is re-read on every match. A changed config replaces the cached
        // filters, so entries removed from the config are dropped.
        val key = "event_filters"
        try {
            val tmp = OrangeConfig.getInstance().getConfig("lst_yoyo", key, "")
            // A blank or null config still reaches the parse. A null parse result empties the cache,
            // and any exception leaves the cache as it was.
            if (tmp == null || tmp.isBlank() || tmp != sLastConfig) {
                val config = JSON.parseObject(tmp)
                filters.clear()
                if (config != null) {
                    for ((key1, value) in config) {
                        filters[key1] = value
                    }
                }
                sLastConfig = tmp
            }
        } catch (e: Exception) {
        }

        return filters
    }


    /**
     * 是否命中事件过滤规则
     *
     * @param category 事件类型
     * @param action   事件 page
     * @param label    事件 key
     * @param value    数据
     * @return 是否命中
     */
    fun matches(category: Int, action: String?, label: String?, value: Map<String, String>?): Boolean {
        // For example, category 1001, action "home" and label "btn" give the key "1001_home_btn".
        // A null action or label drops its part.
        val key = category.toString() + (if (action != null) "_$action" else "") + (if (label != null) "_$label" else "")

        val exps = loadFilters()[key] ?: return false

        val expressionMap = exps as Map<String, Any>
        // An empty expression map matches every event with this key, whatever its values.
        if (expressionMap.isEmpty()) {
            return true
        }

        return matchesAll(expressionMap, value)
    }

    /**
     * 是否满足表达式全要求
     *
     * @param exps   filter表达式map
     * @param values 待比较的值map
     * @return 是否全部满足
     */
    fun matchesAll(exps: Map<String, Any>, values: Map<String, String>?): Boolean {
        if (values == null) {
            return false
        }

        for ((key, value) in exps) {
            if (values[key] == null) {
                return false
            }

            // Equality is checked against the raw config value. A number in the config never
            // equals a String value, so that expression never matches.
            if (values[key] != value) {
                return false
            }
        }

        return true
    }

    private var sLastConfig: String? = null
    private val filters: MutableMap<String, Any> = HashMap()
}
