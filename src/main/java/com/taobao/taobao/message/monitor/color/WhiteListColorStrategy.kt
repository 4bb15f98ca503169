/*
 * Holds a process-wide list of user ids, loaded once from a JSON array in config, and reports
 * whether a given id is in it.
 */
package com.taobao.taobao.message.monitor.color

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.MessageLog

object WhiteListColorStrategy {

    private val uidWhiteList : MutableList<String> = mutableListOf()

    /**
     * A missing config entry or a parse error leaves the list empty, so no user is whitelisted.
     */
    init {
        try {
            val uidWhiteListStr: String? = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "monitor_message_white_list_uid", null)
            val uidList = uidWhiteListStr?.let { JSON.parseArray(it,String::class.java) }
            uidList?.let {uidWhiteList.addAll(it)}
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }

    }

    fun isWhiteListColored(userId: String) : Boolean{
        return uidWhiteList.contains(userId)
    }
}
