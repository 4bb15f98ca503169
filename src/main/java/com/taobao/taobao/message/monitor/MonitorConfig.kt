/*
 * Immutable data class bundling SDK, device, app and OS version and identity strings.
 */
package com.taobao.taobao.message.monitor

data class MonitorConfig(
        val sdkVersion: String,
        val deviceId: String,
        val appKey: String,
        val appVersion: String,
        val osVersion: String,
        val deviceVersion: String)
