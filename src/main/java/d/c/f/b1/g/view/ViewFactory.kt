package d.c.f.b1.g.view

import android.content.Context
import android.view.View
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.YYLog
import rx.Observable

object ViewFactory {
    fun createView(
        context: Context,
        deliverAttrs: Map<String, Any>?,
        event: UISrvProtocolEvent
    ): Observable<View>? {
        // Returns null when attrs or "type" are missing or the type is not one of dinamic, web or
        // garsavex.
        if (deliverAttrs == null) {
            return null
        }
        if (deliverAttrs["type"] == null) {
            return null
        }
        // Log prefix of this view task; it is not emitted
        val logPrefix = "task " + event.messageId + ">>:" + YYLog.TaskType.VIEW.name
        System.currentTimeMillis()
        var provider: ViewProvider? = null
        // A non-string "type" throws ClassCastException.
        val type = deliverAttrs["type"] as String
        when {
            "dinamic".equals(type, ignoreCase = true) -> provider = DinamicViewProvider(event)
            "web".equals(type, ignoreCase = true) -> provider = WebViewProvider(event)
            "garsavex".equals(type, ignoreCase = true) -> provider = GarsaVexViewProvider(event)
        }
        if (provider == null) {
            return null
        }
        return provider.create(context, deliverAttrs)
    }

    interface ActionConfig
}
