/*
 * Hands every batch passed to record straight to LocalMonitorLogStorage.recordForMonitorError,
 * adding no logic of its own.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.MonitorLog

class MonitorErrorLocalMonitorLogStore: ILocalMonitorLogStore<MonitorLog> {
    override fun record(logList: MutableList<MonitorLog>) {
        LocalMonitorLogStorage.recordForMonitorError(logList)
    }
}
