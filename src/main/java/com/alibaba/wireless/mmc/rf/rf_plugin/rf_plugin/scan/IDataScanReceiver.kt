/*
 * Receives barcode broadcasts for one fixed action. start registers a receiver that passes the
 * "value" extra, trimmed of surrounding whitespace, to the callback and ignores intents without
 * it, and stop unregisters that receiver.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.scan2.Scanner

class IDataScanReceiver : Scanner {
  val actionName: String = "android.intent.action.SCANRESULT"
  private lateinit var receiver: BroadcastReceiver

  override fun start(context: Context, cb: Scanner.ScanCallback) {
    //创建广播过滤器
    val filter = IntentFilter()
    filter.addAction(actionName)
    //创建广播接收器
    receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        val barcode = intent?.getStringExtra("value")
        if (barcode != null) {
          cb.onResult(barcode.trim())
        }
      }
    }
    //注册广播
    context.registerReceiver(receiver, filter)
  }

  override fun stop(context: Context) {
    // The initialization check makes stop a no-op when start has not run, avoiding access to an
    // uninitialized lateinit property.
    if (this::receiver.isInitialized) {
      context.unregisterReceiver(receiver)
    }
  }
}
