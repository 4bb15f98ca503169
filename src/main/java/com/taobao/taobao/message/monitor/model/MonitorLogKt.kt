/*
 * Integer codes for log types (1 to 4) and for network states: 0 for disconnected, 1 for Wi-Fi,
 * and 2 to 5 for 2G to 5G.
 */
@file:JvmName("MonitorLogKt")

package com.taobao.taobao.message.monitor.model

const val LOG_TYPE_SUCCESS: Int = 1

const val LOG_TYPE_ERROR: Int = 2

const val LOG_TYPE_PERFORMANCE: Int = 3

const val LOG_TYPE_COUNT: Int = 4

val NET_DISCONNECT: Int = 0

val NET_WIFI: Int = 1

val NET_2G: Int = 2

val NET_3G: Int = 3

val NET_4G: Int = 4

val NET_5G: Int = 5
