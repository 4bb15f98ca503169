/*
 * Colors every full-link log unconditionally, ignoring all its fields.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.FullLinkLog

class ALLColorStrategy : IFullLinkCustomColor {
    override fun isColored(param: FullLinkLog): Boolean {
        return true
    }
}
