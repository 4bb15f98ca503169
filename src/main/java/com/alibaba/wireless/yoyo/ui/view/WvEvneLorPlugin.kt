/*
 * Serves as a WindVane JS bridge plugin that dispatches each call by its action string and reports
 * back through the callback. Every call first resolves the LstWebView from a WeakReference stored
 * on the calling web view's bindWebView tag. From there, "close" posts to an event bus scoped to
 * that page, "info" and "isSoundOff" return JSON built from device and audio state, and other
 * known actions reply with success or an empty WVResult. Unknown actions, and any exception thrown
 * along the way, report an error and return false.
 */
package com.alibaba.wireless.yoyo.ui.view

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.webview.WVRenderPolicy
import android.view.View
import app.event2.EventBus2
import app.service2.Services
import com.alibaba.wireless.lst.wc.core.LstWebView
import com.alibaba.wireless.yoyo.R
import org.json.JSONObject
import org.json.JSONTokener
import java.lang.ref.WeakReference

class WvEvneLorPlugin: WVApiPlugin() {
    override fun execute(action: String, params: String, callback: WVCallBackContext): Boolean {
        try {
            // A missing tag, a referent that has been collected, or a tag of another type throws
            // here, and the catch at the end turns that into an error reply.
            val weakWebview = (callback.webview as View).getTag(R.id.bindWebView) as WeakReference<*>
            val webview = weakWebview.get() as LstWebView
            // A null core web view returns false without calling the callback at all, unlike the
            // error paths.
            val coreWebView = webview.coreWebView ?: return false

            if (action == "close") {
                // The bus instance is looked up by the JS object string plus the context's hash
                // code, so only listeners registered under that same combined key receive the
                // close post.
                val event2 = EventBus2.getInstance("${webview.getJsObject("")}${webview.context.hashCode()}")
                event2.post(Any::class.java, "")
                callback.success()
            } else if (action == "navToUrl") {
                // A body that is not a JSON object, or lacks "url", throws; getString does not
                // default, so the catch block answers with an error.
                val jsObject = JSONTokener(params).nextValue() as JSONObject
                val url = jsObject.getString("url")

                g.h_2.a(Services.getNavigationService(), url)
                callback.success()
            } else if (action == "setHardwareAccelerationEnable") {
                val jsObject = JSONTokener(params).nextValue() as JSONObject
                val enable = jsObject.optBoolean("enable", false)

                val disable = WVRenderPolicy.shouldDisableHardwareRenderInLayer()

                callback.success()
            } else if (action == "increaseReadTimes") {
            } else if (action == "setModalThreshold") {

            } else if (action == "display") {

            } else if (action == "info") {
                // Only the device model is reported, as {"model": "..."}.
                val json = JSONObject()
                json.put("model", Build.MODEL)
                callback.success(json.toString())
            } else if (action == "selectAndOperate") {
                val jsObject = JSONTokener(params).nextValue() as JSONObject
                callback.success()
            } else if (action == "setAlphaMode") {
                callback.success()
            } else if (action == "isSoundOff") {
                val audioManager = coreWebView.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val voice = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                val system = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
                val ring = audioManager.getStreamVolume(AudioManager.STREAM_RING)
                val music = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val alarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)

                var result = JSONObject()
                // Voice and alarm volumes are reported but do not count toward the flag. For
                // example, system=3, ring=0 and music=5 gives true.
                result.put("predictiveSoundOff", system == 0 || ring == 0 || music == 0)
                    .put("voice", voice)
                    .put("system", system)
                    .put("ring", ring)
                    .put("music", music)
                    .put("alarm", alarm)

                callback.success(result.toString())
            } else if (action == "updateMetaConfig") {

            } else if (action == "operateTrackingView") {

                callback.success()
            } else if (action == "fireEvent") {

                callback.success()
            } else if (action == "getTriggerEventInfo") {
                val json = JSONObject()
                callback.success(json.toString())
            } else if (action == "getEvneLorVersion") {

                callback.success()
            } else if (action == "enableRealTimeTouchMode") {
                val jsObject = JSONTokener(params).nextValue() as JSONObject
                val realTimeTouchMode = jsObject.optBoolean("realTimeTouchMode", true)
                callback.success()
            } else if (action == "getTimeTravelSec") {
                // Succeeds with an empty WVResult, so the caller receives no data fields.
                callback.success(WVResult())
            } else if (action == "bindValueToNative") {
                callback.success()
            } else if (action == "readValueFromNative") {
                callback.success(WVResult())
            } else if (action == "getPopCheckReturn") {
                callback.success(WVResult())
            } else if (action == "getPopConfigInfo") {
                callback.success(WVResult())
            } else {
                // Returning false tells the bridge that this plugin did not handle the action.
                callback.error()
                return false
            }
            return true
        } catch (e: Throwable) {
            callback.error()
            return false
        }
    }
}
