/*
 * Carries one log id, the key to change, and its new value.
 */
package com.taobao.taobao.message.monitor.store

data class UpdateDataParam(val logId: String, val updateKey: String, val value: Any)
