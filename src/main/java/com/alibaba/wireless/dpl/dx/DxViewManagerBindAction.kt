/*
 * Deferred bind that applies data, passing clear as updateContext. It then collects the manager's
 * values and sets them back, in that order.
 */
package com.alibaba.wireless.dpl.dx

import com.alibaba.fastjson.JSONObject

internal class DxViewManagerBindAction(
    private val manager: DxViewManager,
    private val data: JSONObject,
    private val clear: Boolean
) : () -> Unit {
    override fun invoke() {
        manager.applyData(data, clear)
        val values = manager.collectValues()
        manager.setValues(values)
    }
}
