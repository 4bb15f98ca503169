/*
 * Satisfies ILogStore for MonitorLog records queried by IDragParam, yet each of its six operations
 * throws a RuntimeException instead of returning, so no call here yields a result or touches
 * storage.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog

class DaiMonitorLogStore : ILogStore<MonitorLog, IDragParam> {

    override fun recordData(logList: List<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun updateData(updateDatas: List<UpdateDataParam>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun getDragDatas(dragParam: IDragParam): List<MonitorLog> {
        throw RuntimeException("not impl")
    }

    override fun getNeedReportDatas(): List<MonitorLog> {
        throw RuntimeException("not impl")
    }

    override fun dropOldData(): Boolean {
        throw RuntimeException("not impl")
    }

    override fun dropData(logList: List<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }
}
