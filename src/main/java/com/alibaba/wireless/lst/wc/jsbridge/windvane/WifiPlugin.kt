/*
 * Handles WindVane bridge actions that turn Wi-Fi on or off and report its state, running each on
 * the main thread. execute runs dispatchTask directly when already on the main looper, otherwise
 * posts it and returns true at once. dispatchTask maps the action name to a handler, and the
 * enable and disable paths share setWifiEnabled, which only toggles Wi-Fi when CHANGE_WIFI_STATE
 * is granted. The enable, disable and state paths reply success through BridgeReply even when
 * permission is missing or no WifiManager exists.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin

import app.bridge.BridgeReply
import app.bridge.PermissionUtils
import app.bridge.runCatchingOr

class WifiPlugin : BaseWvPlugin<WifiPlugin>() {
    override fun execute(action: String?, params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // Off the main thread the true returned below only means the task was queued; the result
        // of dispatchTask is not passed back.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return dispatchTask(action, wvCallBackContext)
        }

        Handler(Looper.getMainLooper()).post { dispatchTask(action, wvCallBackContext) }
        return true
    }

    private fun dispatchTask(action: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // Returns false, marking the call unhandled, when no context can be obtained from the
        // callback.
        val context = getContext(wvCallBackContext) ?: return false
        // Unknown action names return false; for known ones a null result from runCatchingOr
        // counts as handled.
        return when (action) {
            "enableWifi" -> runCatchingOr { enableWifi(wvCallBackContext) } ?: true
            "disableWifi" -> runCatchingOr { disableWifi(wvCallBackContext) } ?: true
            "getWifiState" -> runCatchingOr { getWifiState(wvCallBackContext) } ?: true
            else -> false
        }
    }

    private fun enableWifi(wvCallBackContext: WVCallBackContext): Boolean {
        setWifiEnabled(wvCallBackContext, true)
        // Success is reported whether or not the toggle happened, since setWifiEnabled returns
        // nothing.
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }

    private fun disableWifi(wvCallBackContext: WVCallBackContext): Boolean {
        setWifiEnabled(wvCallBackContext, false)
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }

    private fun setWifiEnabled(wvCallBackContext: WVCallBackContext, enable: Boolean) {
        val context = getContext(wvCallBackContext)
        // A null manager skips the toggle without any error reaching the caller.
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return
        if (PermissionUtils.isPermissionGranted(Manifest.permission.CHANGE_WIFI_STATE, getContext(wvCallBackContext))) {
            wifiManager.setWifiEnabled(enable)
        }
    }

    private fun getWifiState(wvCallBackContext: WVCallBackContext): Boolean {
        val context = getContext(wvCallBackContext)
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager != null
            && PermissionUtils.isPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE, getContext(wvCallBackContext))) {
            // State is the raw WifiManager.wifiState integer, such as WIFI_STATE_ENABLED; without
            // permission the caller gets an empty object instead.
            val data = JSONObject()
            data["state"] = wifiManager.wifiState
            BridgeReply.replySuccessJson(wvCallBackContext, data)
        } else {
            BridgeReply.replySuccessJson(wvCallBackContext, JSONObject())
        }
        return true
    }
}
