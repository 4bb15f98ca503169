/*
 * Reads "version" as an Int. It is null when absent and throws on non-numeric text.
 */
package com.alibaba.wireless.dpl.dx

import com.alibaba.fastjson.JSONObject

internal class DxManagerVersionProvider(private val config: JSONObject) : () -> Int? {
    override fun invoke(): Int? {
        return config["version"]?.toString()?.toInt()
    }
}
