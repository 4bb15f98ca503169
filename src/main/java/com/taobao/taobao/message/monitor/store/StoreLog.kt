package com.taobao.taobao.message.monitor.store

/**
 * Log tag of the monitor's stores, the same as the rest of the monitor.
 */
internal const val TAG = "MonitorManager"
