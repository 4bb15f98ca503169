/*
 * Stores on a log the time elapsed since its parent step, finding the parent by stepId in a list
 * of logs.
 */
package com.taobao.taobao.message.monitor

import android.text.TextUtils
import com.taobao.taobao.message.monitor.model.FullLinkLog

/**
 * <p>计算两个节点之间的时间差 到扩展的extField展示
 */
class TimeDelayCalculate {

    /**
     * 如果存在数据链路上有父数据，就去缓存的数据中找到父节点的时间戳，算出时间差，扩展到自己身上
     */
    fun calculate(log: FullLinkLog, logList: List<FullLinkLog>) {
        logList.forEach {
            // Only the first match counts, because return leaves calculate; with no match nothing
            // is added. TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals(it.stepId, log.parent)) {
                log.addTileExt(MessageMonitorConstants.TIME_DELAY, log.ttime - it.ttime)
                return
            }
        }
    }

}
