/*
 * Turns a server command object into UISrvProtocolEvent dispatches. When the command equals
 * yoyo_protocols, ignoring case, each element of its data array is cast to JSONObject and passed
 * to MessageConsumer. MessageConsumer records a tracking hit when a control name is given and then
 * calls postEvent.
 */
package app.yoyo.event

import android.text.TextUtils
import app.tracking2.PageTracker
import app.ui.binding.EventQueue
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object ProtocolHandler {

    private class MessageConsumer : Consumer<JSONObject> {
        private val controlName: String?

        constructor(controlName: String?) {
            this.controlName = controlName
        }

        override fun accept(t: JSONObject) {
            if (!TextUtils.isEmpty(controlName)){
                val tracker = PageTracker.newCustomHit("YOYO_Service")
                tracker.setControlName(controlName)
                tracker.putProperty("messageId", t.getString("messageId"))
                tracker.putProperty("srvInstanceId", t.getString("srvInstanceId"))
                tracker.send2()
            }

            postEvent(t)
        }
    }

    private class ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

    }

    /**
     * Passes an empty control name, so no YOYO_Service hit is sent.
     */
    fun handle(t: JSONObject?) {
        handleProtocols(t, "")
    }

    fun handleProtocols(t: JSONObject?, controlName: String?) {
        if (t == null) {
            return
        }

        if ("yoyo_protocols".equals(t.getString("command"), true)) {
            val dataArray = t.getJSONArray("data")
            if (dataArray == null){
                return
            }
            // With no scheduler, the stream runs synchronously inside subscribe, so dispose comes
            // after all elements. A non-object element, or an exception thrown in MessageConsumer,
            // goes to ErrorConsumer and stops the remaining elements.
            Observable.fromIterable(dataArray)
                    .cast(JSONObject::class.java)
                    .subscribe(MessageConsumer(controlName), ErrorConsumer())
                    .dispose()
        }
    }

    /**
     * 发起事件
     * @param t JSONObject
     */
    private fun postEvent(t: JSONObject) {
        val type = t.getInteger("type")
        val interaction = t.getJSONObject("interaction")
        val data = t.getJSONObject("data")
        // Elements without a data object are skipped. Missing fields default to type 1, serverDate
        // and expirationDate 0, cache false, empty srvInstanceId and tracks, and a messageId built
        // from the element's hashCode.
        if (data != null) {
            val typeVal = type?.toInt() ?: 1
            val serverDate = t.getLongValue("serverDate")
            val cache = t.getBooleanValue("cache")
            val expirationDate = t.getLong("expirationDate")
            val expirationDateVal = expirationDate?.toLong() ?: 0
            val messageId = t.getString("messageId") ?: t.hashCode().toString() + ""
            val srvInstanceId = t.getString("srvInstanceId") ?: ""
            val tracks = t.getString("tracks") ?: ""
            val event = UISrvProtocolEvent(messageId, srvInstanceId, t.getString("interactionId"), interaction, typeVal, cache, serverDate, expirationDateVal, t.getJSONObject("scene"), tracks, data)
            EventQueue.dispatch(event)
        }
    }
}
