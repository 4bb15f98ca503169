package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.FullLinkLog

/**
 * A rule that colours a full-link log (so it is reported at once).
 */
interface IFullLinkCustomColor {
    fun isColored(param: FullLinkLog): Boolean
}
