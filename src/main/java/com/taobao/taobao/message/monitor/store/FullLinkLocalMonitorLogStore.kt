/*
 * Records FullLinkLog batches locally by passing the whole list to
 * LocalMonitorLogStorage.recordForFullLink.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.FullLinkLog

class FullLinkLocalMonitorLogStore : ILocalMonitorLogStore<FullLinkLog> {

    override fun record(logList: List<FullLinkLog>) {
        LocalMonitorLogStorage.recordForFullLink(logList)
    }
}
