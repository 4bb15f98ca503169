/*
 * Monitor helpers: maps the Env type to a monitor environment code and makes random UUID strings.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.Env
import java.util.UUID

object MonitorUtil {
    /**
     * 将Env类型映射为监控环境类型
     */
    fun getMonitorEnvType(): Int? {
        // Env type 0 gives 2 and 1 gives 1, while any other type gives 0, so the result is never
        // null.
        return when (Env.getType()) {
            0 -> 2
            1 -> 1
            else -> 0
        }
    }

    /**
     * 生成一个随机UUID字符串
     */
    fun uuidGenerator(): String {
        return UUID.randomUUID().toString()
    }
}
