/*
 * Listens for scan results delivered as broadcasts. start registers a receiver for one fixed
 * action and forwards each non-null "text" extra to the callback unchanged, and stop unregisters
 * it; stop before any start does nothing.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.scan2.Scanner

class CameraScanReceiver : Scanner {
  val actionName: String = "action.mmc.mobi-rf.scan"
  private lateinit var receiver: BroadcastReceiver

  override fun start(context: Context, cb: Scanner.ScanCallback) {
    val intentFilter = IntentFilter()
    intentFilter.addAction(actionName)
    // Each start replaces the stored receiver, so after two starts stop unregisters only the
    // latest one.
    receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        val barcode = intent?.getStringExtra("text")
        if (barcode != null) {
          cb.onResult(barcode)
        }
      }
    }
    context.registerReceiver(receiver, intentFilter)
  }

  override fun stop(context: Context) {
    if (::receiver.isInitialized) {
      context.unregisterReceiver(receiver)
    }
  }
}
