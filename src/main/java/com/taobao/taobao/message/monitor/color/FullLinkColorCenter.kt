/*
 * Colors full-link logs. Whitelisted user ids and tcids containing an underscore always pass;
 * otherwise the strategy registered for the log's tctp decides.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.FullLinkLog

class FullLinkColorCenter {

    /**
     * Keyed by tctp; "5" and "100" color everything.
     */
    private val customColorStrategy = mutableMapOf<String, IFullLinkCustomColor>()

    init {
        customColorStrategy["1"] = MessageFullLinkCustomColor()
        customColorStrategy["5"] = ALLColorStrategy()
        customColorStrategy["100"] = ALLColorStrategy()
    }

    fun isColored(param: FullLinkLog): Boolean {
        if (WhiteListColorStrategy.isWhiteListColored(param.usrId) || param.tcid.contains("_")) {
            return true
        }
        // A tctp with no registered strategy is never colored.
        val tctpColor = customColorStrategy[param.tctp]?.isColored(param) ?: return false
        return tctpColor
    }
}
