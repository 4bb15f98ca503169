/*
 * Reports a bind failure as a custom tracking hit under the manager's tag, with control "Bind" and
 * the stack trace.
 */
package com.alibaba.wireless.dpl.dx

import android.util.Log
import app.tracking2.PageTracker

internal class DxViewManagerBindErrorLogger(private val manager: DxViewManager) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        PageTracker.newCustomHit(manager.tag).apply {
            setControl("Bind")
            putProperty("exception", Log.getStackTraceString(throwable))
        }.send2()
    }
}
