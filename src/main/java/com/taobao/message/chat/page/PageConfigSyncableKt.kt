/*
 * Holds the process-wide log tag, the init flag and the targeted bizType list that
 * PageConfigSyncable shares.
 */
@file:JvmName("PageConfigSyncableKt")

package com.taobao.message.chat.page

import com.alibaba.fastjson.JSONArray

const val TAG_CONFIG_4_TEST = "config4test"
internal var sInit : Boolean = false
internal var targets: JSONArray = JSONArray()
