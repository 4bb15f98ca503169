/*
 * Parses the config's "version" entry to Int. A missing entry gives null, and non-numeric text
 * throws.
 */
package com.alibaba.wireless.dpl.dx

import com.alibaba.fastjson.JSONObject

internal class DxUtilVersionProvider(private val config: JSONObject) : () -> Int? {
    override fun invoke(): Int? {
        return config["version"]?.toString()?.toInt()
    }
}
