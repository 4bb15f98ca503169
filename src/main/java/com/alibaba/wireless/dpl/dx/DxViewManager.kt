/*
 * Holds a tag used by the tracking code. When the class is first initialized, it registers a
 * TinyScript function on the shared instance once per process. The function lets scripts post
 * ItemEvent objects onto EventBus2.
 */
package com.alibaba.wireless.dpl.dx

import app.card.EventKeys
import app.card.NotifyEvents
import app.card.event.ItemEvent
import app.event2.EventBus2
import app.util3.tryOrDefault
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.tinyscript.Evaluator
import com.alibaba.wireless.lst.tinyscript.TinyScript
import com.alibaba.wireless.lst.tinyscript.Value

class DxViewManager {

    fun applyData(data: JSONObject, updateContext: Boolean) {

    }

    fun collectValues(): Map<String, Any> {
        return emptyMap()
    }

    fun setValues(values: Map<String, Any>) {

    }

    var tag: String? = null

    companion object {
        init {
            // Lets scripts post an ItemEvent for the item at the position given in the data
            TinyScript.singleInstance().registerFunction(
                NotifyEvents.notifyDataChanged,
                1,
                object : TinyScript.Callable {
                    override fun call(evaluator: Evaluator?, values: Array<Value>): Value {
                        // A call with anything other than exactly one JSON argument posts nothing.
                        // The function always returns 0 to the script.
                        if (values.size == 1 && values[0].type == Value.TYPE_JSON) {
                            val param = values[0].jsonVal
                            // For example, "3" under EventKeys.positionKey gives position 3, and
                            // an absent key falls back to -1. The whole JSON object travels as the
                            // event payload.
                            var position = tryOrDefault { param[EventKeys.positionKey]?.toString()?.toInt() } ?: -1
                            EventBus2.getDefault().post(ItemEvent::class.java, ItemEvent(position, param))
                        }
                        return Value(0)
                    }
                }
            )
        }
    }
}
