/*
 * Parses a JSON object string with fastjson and copies its top-level entries, in their order, into
 * a new LinkedHashMap.
 */
package com.taobao.message.container.config

import com.alibaba.fastjson.JSON
import java.util.LinkedHashMap

internal fun String.json2Map():Map<String, Any> {
        val jo = JSON.parseObject(this)
        // A null parse result gives an empty map.
        return if (null != jo) {
            val map = LinkedHashMap<String, Any>()
            for (entry in jo.innerMap.entries) {
                val key = entry.key
                val value = entry.value
                map[key] = value
            }
            map
        } else {
            LinkedHashMap()
        }
    }
