package com.taobao.taobao.message.monitor

/**
 * What the monitor asks of its host: the identity written into every log (MonitorConfig) and the
 * state at the moment a log is made (signed in, network, MTOP and ACCS up, app in front).
 */
interface IMonitorApplication {
    fun sdkVersion(): String

    fun deviceId(): String

    fun appKey(): String

    fun appVersion(): String

    fun osVersion(): String

    fun deviceVersion(): String

    fun login(): Int?

    fun network(): Int?

    fun mtop(): Boolean?

    fun accs(): Boolean?

    fun foreground(): Boolean?
}
