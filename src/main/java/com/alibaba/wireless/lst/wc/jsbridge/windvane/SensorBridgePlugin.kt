/*
 * Exposes beacon broadcasting, beacon position tracking, Wi-Fi reporting and one-shot GPS tracking
 * as Windvane JS-bridge actions. The bridge calls execute, which moves work onto the main looper
 * and then dispatches on the action name to one handler per action. Each handler replies to the
 * page through BridgeReply before returning. The beacon handlers share SharedTasks.mainHandler
 * with StopBroadCastTask and StopTrackBeanTask. Each handler clears any pending stop task,
 * reschedules it from a duration in seconds, and then restarts the manager, so a new request
 * overrides the previous timer.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils

import com.alibaba.analytics.utils.AppInfoUtil
import com.alibaba.fastjson.JSON
import com.alibaba.lst.lbs.BeaconPOSManager
import com.alibaba.lst.lbs.WifiScanReport
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin

import app.beacon.BeaconBroadcastManager
import app.beacon.BeaconWifiManager
import app.beacon.LocationCoordinates
import com.alibaba.lst.lbs.WifiScanReport as WifiMonitor
import app.location.LocationCallback
import app.location.LocationHelper
import app.location.LocationInfo
import app.tracking2.PageTracker
import app.jsbridge.actionbar.SharedTasks
import app.bridge.BridgeReply
import app.bridge.PermissionUtils
import app.bridge.runCatchingOr

/**
 * Sensor / location / beacon-related Windvane JS-bridge actions:
 * `broadcastBeaconInfo`, `scanBeaconInfo`, `trackWifiInfo`, `trackWifiList`, `trackWifiListOnce`,
 * `trackGPSInfo`. Every action runs on the main thread.
 */
class SensorBridgePlugin : BaseWvPlugin<SensorBridgePlugin>() {

    override fun execute(
        action: String?,
        params: String?,
        wvCallBackContext: WVCallBackContext
    ): Boolean {
        // On the main thread the handler's own boolean is returned. From any other thread the work
        // is posted and true is returned at once, so the caller never sees a false from
        // dispatchTask, such as for an unknown action.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return dispatchTask(action, params, wvCallBackContext)
        } else {
            android.os.Handler(Looper.getMainLooper()).post {
                dispatchTask(action, params, wvCallBackContext)
            }
            return true
        }
    }

    private fun dispatchTask(action: String?, params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // Without a context no handler can start a manager, so the action is refused before any
        // dispatch.
        if (getContext(wvCallBackContext) == null) {
            return false
        }
        if ("broadcastBeaconInfo" == action) {
            val result = runCatchingOr { broadcastBeaconInfo(params, wvCallBackContext) }
            // A null from runCatchingOr skips this return and falls through to the final return
            // true. Only an unknown action yields false here.
            if (result != null) return result
        } else if ("scanBeaconInfo" == action) {
            val result = runCatchingOr { trackBeaconInfo(params, wvCallBackContext) }
            if (result != null) return result
        } else if ("trackWifiInfo" == action) {
            val result = runCatchingOr { trackWifiInfo(wvCallBackContext) }
            if (result != null) return result
        } else if ("trackWifiList" == action) {
            val result = runCatchingOr { trackWifiList(wvCallBackContext) }
            if (result != null) return result
        } else if ("trackWifiListOnce" == action) {
            val result = runCatchingOr { trackWifiListOnce(wvCallBackContext) }
            if (result != null) return result
        } else if ("trackGPSInfo" == action) {
            val result = runCatchingOr { trackGpsInfo(wvCallBackContext) }
            if (result != null) return result
        } else {
            return false
        }
        return true
    }

    private fun broadcastBeaconInfo(params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // A second request while transmitting is rejected with an error reply. The running
        // broadcast and its stop timer are left untouched.
        if (BeaconBroadcastManager.isTransmitting()) {
            BridgeReply.replyError(wvCallBackContext, "")
            return false
        }

        // Cancels a stop timer left by an earlier request, so it cannot cut the new broadcast
        // short. It is re-posted below only when a duration is given.
        SharedTasks.mainHandler.removeCallbacks(SharedTasks.stopBroadCastTask)
        if (!TextUtils.isEmpty(params)) {
            val jsonObject = JSON.parseObject(params)
            if (jsonObject != null) {
                val uuid = jsonObject["uuid"]?.toString()
                // Duration is in seconds. A missing key gives null, which becomes Long.MAX_VALUE,
                // the sentinel meaning no automatic stop.
                val duration = runCatchingOr { jsonObject["duration"]?.toString()?.toLong() }
                    ?: Long.MAX_VALUE
                val majorAndMinor = runCatchingOr { jsonObject["majorAndMinor"]?.toString() }

                if (!TextUtils.isEmpty(majorAndMinor)) {
                    BeaconBroadcastManager.decodeMajorMinor(majorAndMinor)
                }

                // Called even when the key is absent, so uuid may be null here.
                BeaconBroadcastManager.setUuid(uuid)
                if (duration != Long.MAX_VALUE) {
                    // Seconds are converted to handler milliseconds, so duration 30 posts the stop
                    // task 30000 ms from now.
                    SharedTasks.mainHandler.postDelayed(
                        SharedTasks.stopBroadCastTask,
                        duration * 1000
                    )
                }
            }
        }
        // Stop-then-start restarts the broadcast so that the settings applied above take effect.
        // With empty params it restarts with whatever settings the manager already holds.
        BeaconBroadcastManager.stopBroadcast()
        val context = getContext(wvCallBackContext)
        BeaconBroadcastManager.startBroadcast(context)
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }

    private fun trackBeaconInfo(params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // As with broadcasting, a second scan request while tracking is running gets an error
        // reply and changes nothing.
        if (BeaconPOSManager.isStarted()) {
            BridgeReply.replyError(wvCallBackContext, "")
            return false
        }
        SharedTasks.mainHandler.removeCallbacks(SharedTasks.stopTrackBeanTask)

        val uuidList: MutableList<String> = ArrayList()
        var rssiListUploadInterval: Int = Int.MIN_VALUE
        if (!TextUtils.isEmpty(params)) {
            val jsonObject = JSON.parseObject(params)
            // The same seconds-to-milliseconds rule as the broadcast applies. Missing means no
            // timer is posted.
            val duration = runCatchingOr {
                jsonObject?.get("duration")?.toString()?.toLong()
            } ?: Long.MAX_VALUE
            rssiListUploadInterval = runCatchingOr {
                jsonObject?.get("rssiListUploadInterval")?.toString()?.toInt()
            } ?: Int.MIN_VALUE
            if (duration != Long.MAX_VALUE) {
                SharedTasks.mainHandler.postDelayed(
                    SharedTasks.stopTrackBeanTask,
                    duration * 1000
                )
            }
            // uuidList ends up with at most this single entry, and it is empty when the key is
            // missing.
            val lxbUuid = jsonObject?.get("lxbUuid")?.toString()
            if (lxbUuid != null) {
                uuidList.add(lxbUuid)
            }
        }
        // Only a direct stop happens here. The stop task posted just above stays scheduled.
        BeaconPOSManager.stopSafely()
        val context = getContext(wvCallBackContext)
        BeaconPOSManager.launch(context.applicationContext, uuidList)
        if (rssiListUploadInterval != Int.MIN_VALUE) {
            // The interval is applied after launch, on the freshly started manager.
            BeaconPOSManager.setInterval(rssiListUploadInterval)
        }
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }

    private fun trackWifiInfo(wvCallBackContext: WVCallBackContext): Boolean {
        // A new, unreferenced monitor is created for each call. It is the same class as in
        // trackWifiListOnce but is started with the application context cast to Application.
        val wifiMonitor = WifiMonitor()
        val context = getContext(wvCallBackContext)
        wifiMonitor.startMonitor(context.applicationContext as Application)
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }

    private fun trackWifiList(wvCallBackContext: WVCallBackContext): Boolean {
        // The manager reads its own configuration. This action takes no parameters from the page.
        BeaconWifiManager.startFromConfig(getContext(wvCallBackContext))
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }

    private fun trackWifiListOnce(wvCallBackContext: WVCallBackContext): Boolean {
        val wifiMonitor = WifiScanReport()
        val context = getContext(wvCallBackContext)
        wifiMonitor.startMonitorFromContext(context)
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }

    private fun trackGpsInfo(wvCallBackContext: WVCallBackContext): Boolean {
        val context = getContext(wvCallBackContext)
        // Without fine location permission nothing is located. The action still falls through to
        // the success reply at the end.
        if (PermissionUtils.isPermissionGranted(
                Manifest.permission.ACCESS_FINE_LOCATION,
                context
            )
        ) {
            LocationHelper.getInstance(getContext(wvCallBackContext))
                .locate(object : LocationCallback {
                    override fun onLocated(locationInfo: LocationInfo) {
                        // The fix is reported only as a tracking hit and through
                        // LocationCoordinates. It is never returned to the page.
                        val pageHit = PageTracker.newCustomHit("lst_app_trace_lbs_info")
                        pageHit.setControlName("lst_app_trace_lbs_info_device_gps")
                        pageHit.putProperty("from", "location_service")
                        pageHit.putProperty("trigger", "trackGPSInfo") // 触发点
                        pageHit.putProperty("latitude", locationInfo.latitude)
                        pageHit.putProperty("longitude", locationInfo.longitude)
                        // These keys are sent with null values, so the hit carries the same
                        // property names as other hits of this event.
                        pageHit.putProperty("traces", null)
                        pageHit.putProperty("createTimeStamp", null)
                        pageHit.putProperty("createOrderDate", null)
                        pageHit.putProperty("sensorType", "gps")
                        pageHit.putProperty("serviceType", null)
                        // The battery level is a percentage string, such as "85", or null when it
                        // is unavailable.
                        val batteryLevel = getBatteryLevel()
                        pageHit.putProperty("battery_level", batteryLevel)
                        pageHit.putProperty("pid", android.os.Process.myPid().toString())
                        pageHit.putProperty(
                            "isAppOnForeground",
                            AppInfoUtil.isAppOnForeground(getContext(wvCallBackContext)).toString()
                        )
                        pageHit.send2()
                        // The coordinates are stored in shared static state after the hit is sent,
                        // for other code to read. A failed fix leaves the previous values in
                        // place.
                        LocationCoordinates.latitude = locationInfo.latitude
                        LocationCoordinates.longitude = locationInfo.longitude
                    }

                    override fun onFailed(errorMsg: String?) {
                        val pageHit = PageTracker.newCustomHit("lst_app_trace_lbs_info")
                        // Failures use a separate control name and carry only the error message,
                        // sensor type and trigger.
                        pageHit.setControlName("lst_app_trace_lbs_info_device_gps_error")
                        pageHit.putProperty("errorMsg", errorMsg)
                        pageHit.putProperty("sensorType", "gps")
                        pageHit.putProperty("trigger", "trackGPSInfo")
                        pageHit.send2()
                    }

                    private fun getBatteryLevel(): String? {
                        // 获取电池信息
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val batteryManager =
                                getContext(wvCallBackContext).getSystemService(
                                    Context.BATTERY_SERVICE
                                ) as BatteryManager?
                            if (batteryManager != null) {
                                // BATTERY_PROPERTY_CAPACITY gives the remaining charge as 0–100.
                                // It needs BatteryManager, hence the API 21 check above.
                                return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                                    .toString()
                            }
                        }
                        // This is reached below API 21 or when the system service is missing.
                        return null
                    }
                })
        }

        // Success is replied regardless of the permission or the outcome of locate.
        BridgeReply.replySuccessText(wvCallBackContext, "")
        return true
    }
}
