package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.data

import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.event.DXEvent

/**
 * Holds a PelriTo event together with its arguments and runtime context.
 */
class DXEventData(
    val event: DXEvent,
    val args: Array<Any>,
    val runtimeContext: DXRuntimeContext
)
