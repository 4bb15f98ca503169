/*
 * Carries one DinamicX event's name, context, raw args and runtime context, with helpers that read
 * args as a map, boolean or int and fall back to null or a default when args has another shape.
 */
package com.alibaba.wireless.lst.page.newcargo.events.dx

import android.content.Context

import com.taobao.android.dinamicx.DXRuntimeContext

import app.common.base.util.tryOrDefault

class CargoDxEvent(val eventName: String,
                   val context: Context,
                   val args: Any,
                   val runtimeContext: DXRuntimeContext,
                   val numChangeEvent: Any) {

    fun getArgsAsMap(): Map<String, Any>? {
        // Returns null when args is not a Map; key and value types are not checked.
        return args as? Map<String, Any>
    }

    fun parseArgsAsBoolean(): Boolean? {
        // Needs args to be a String; only "true", in any letter case, gives true, so "1" gives
        // false.
        return tryOrDefault { (args as String).toBoolean() }
    }

    // 先按字符串解析，失败时再按 toString() 的结果解析
    fun parseArgsAsInt(): Int? {
        return tryOrDefault { (args as String).toInt() } ?: tryOrDefault { args.toString().toInt() }
    }

    /**
     * Reads the key's value through toString(), so a Boolean true or the text "TRUE" both give
     * true; non-map args or a missing key give defaultValue.
     */
    fun parseArgsAsMapBoolean(key: String, defaultValue: Boolean): Boolean {
        return tryOrDefault<Boolean?>({
            getArgsAsMap()?.let {
                val any = it[key]
                if (any != null) {
                    val str = any.toString()
                    return@tryOrDefault str.toBoolean()
                }

            }
            return@tryOrDefault defaultValue
        }) ?: defaultValue
    }

}
