package com.alibaba.lst.lbs

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import app.core.base.utils.permission.PermissionHelper
import app.core.foundation.analytics.tracking.UTHelper
import app.location.LocationHelper as LocateManager
import java.util.Collections

/**
 * Starts one Wi-Fi scan and reports each valid access point as a tracking event, tagged with the
 * last known location.
 */
class WifiScanReport {
    private val scanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val contextUse = context.applicationContext
                if (contextUse == null) {
                    return
                }
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent.action
                    && PermissionHelper.isGranted(contextUse as Application)) {
                    val manager = contextUse.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    reportScanResults(manager.scanResults)
                }
                // Unregisters after the first broadcast of any action, so each startMonitor call
                // yields at most one report; a new scan needs a new call.
                contextUse.unregisterReceiver(this)
                UTHelper.newBuilder("LBSPage").apply {
                    setControl("onReceive")
                    setArg2("unregisterReceiver")
                    send()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                UTHelper.newBuilder("LBSPage").apply {
                    setControl("WIFIMonitorException")
                    setArg2("onReceiveException = $e")
                    send()
                }
            }
        }
    }

    /**
     * 从Context获取WIFI信息
     */
    fun startMonitorFromContext(context: Context) {
        val app = context.applicationContext as Application?
        if (app != null) {
            startMonitor(app)
        }
    }

    private fun reportScanResults(results: List<ScanResult>?) {
        // Lists that are empty, missing or longer than 100 entries are dropped whole rather than
        // trimmed.
        if (results != null && results.isNotEmpty() && results.size <= 100) {
            // Sorts the framework's list in place, ascending by level, so the weakest signal is
            // reported first.
            Collections.sort(results, ScanLevelComparator.INSTANCE)
            val filteredResults = filterValidResults(results)
            for (i in 0 until filteredResults.size) {
                val res: ScanResult = filteredResults[i]
                UTHelper.newBuilder("lst_app_trace_lbs_info").apply {
                    setControlName("lst_app_trace_lbs_info")
                    setProperty("sensorType", "wifi")
                    setProperty("rssiList", res.level.toString())
                    setProperty("wifiSensorMac", res.BSSID)
                    setProperty("wifiSensorName", res.SSID)
                    setProperty("latitude", LocateManager.getLastLocation().latitude)
                    setProperty("longitude", LocateManager.getLastLocation().longitude)
                    send()
                }
            }
        }
    }

    private class ScanLevelComparator : Comparator<ScanResult?> {
        override fun compare(lhs: ScanResult?, rhs: ScanResult?): Int {
            return if (lhs != null && rhs != null) {
                // Subtraction cannot overflow because levels are small negative dBm values; a null
                // on either side compares as equal.
                lhs.level - rhs.level
            } else 0
        }

        companion object {
            val INSTANCE: Comparator<ScanResult?> = ScanLevelComparator()
        }
    }

    /**
     * 合法性判断 去除无效信号
     * 只保留强度在-120到0之间（不含0）的信号
     */
    private fun filterValidResults(results: List<ScanResult?>?): List<ScanResult> {
        val validResults: MutableList<ScanResult> = ArrayList()
        if (results == null) {
            return validResults
        }
        for (i in results.indices) {
            // A null entry throws here; in the receiver that throw is caught and reported as an
            // exception.
            val res = results[i]!!
            // Keeps -120 through -1, for example -45 and -120 pass while 0 and -121 are dropped.
            if (res.level < 0 && res.level >= -120) {
                validResults.add(res)
            }
        }
        return validResults
    }

    fun startMonitor(application: Application) {
        val wifiManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager == null) {
            UTHelper.newBuilder("LBSPage").apply {
                setControl("startMonitor")
                setArg2("sWIFIManager == null")
                send()
            }
            return
        }
        if (!wifiManager.isWifiEnabled) {
            UTHelper.newBuilder("LBSPage").apply {
                setControl("startMonitor")
                setArg2("isWifiEnabled == false")
                send()
            }
            return
        }
        // Permission is checked here and again in the receiver, since it can be revoked between
        // scan and result.
        if (!PermissionHelper.isGranted(application)) {
            UTHelper.newBuilder("LBSPage").apply {
                setControl("startMonitor")
                setArg2("permission == false")
                send()
            }
            return
        }
        // 每次扫描所有wifi结果
        wifiManager.startScan()
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        // Registered on the application context, so it outlives any activity and must unregister
        // itself in onReceive.
        application.registerReceiver(scanReceiver, intentFilter)
        UTHelper.newBuilder("LBSPage").apply {
            setControl("startMonitor")
            setArg2("success")
            send()
        }
    }
}
