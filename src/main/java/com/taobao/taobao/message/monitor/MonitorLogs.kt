/*
 * Sends monitor log messages to MessageLog, at error level in debug builds and at warning level
 * otherwise.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

object MonitorLogs {
    fun log(tag: String, vararg msgs: String) {
        if (Env.isDebug()) {
            // One to three messages are logged under the fixed tag MonitorManager; any other
            // count, zero included, uses the caller's tag and passes the whole array.
            when {
                msgs.size == 1 -> MessageLog.e("MonitorManager", msgs[0])
                msgs.size == 2 -> MessageLog.e("MonitorManager", msgs[0], msgs[1])
                msgs.size == 3 -> MessageLog.e("MonitorManager", msgs[0], msgs[1], msgs[2])
                else -> MessageLog.e(tag, msgs)
            }
        } else {

            when {
                msgs.size == 1 -> MessageLog.w("MonitorManager", msgs[0])
                msgs.size == 2 -> MessageLog.w("MonitorManager", msgs[0], msgs[1])
                msgs.size == 3 -> MessageLog.w("MonitorManager", msgs[0], msgs[1], msgs[2])
                else -> MessageLog.w(tag, msgs)
            }
        }
    }
}
