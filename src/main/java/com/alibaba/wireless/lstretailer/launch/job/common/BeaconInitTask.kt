/*
 * Sets up beacon support on startup: configures BeaconConfig, passes the app TTID to
 * BeaconPOSManager, feeds the current user's leadsId to BeaconBroadcastManager when one exists,
 * and subscribes BeaconUserInfoListener to IntValue events so later user-info changes reach the
 * beacon code.
 */
package com.alibaba.wireless.lstretailer.launch.job.common

import android.app.Application
import android.text.TextUtils

import com.alibaba.lst.lbs.BeaconPOSManager
import com.alibaba.wireless.lst.platform.core.AliAppConfig

import app.account.UserManager
import app.beacon.BeaconBroadcastManager
import app.beacon.BeaconConfig
import app.event2.EventBus2
import app.service3.ServiceManager
import app.status.IntValue

class BeaconInitTask(private val application: Application) : Runnable {
    override fun run() {
        BeaconConfig.init(application, false)
        BeaconPOSManager.setTtid(AliAppConfig.get().getTTID(application))

        // 有用户信息时，传入leadsId
        val userManager = ServiceManager.getOrCreate(UserManager::class.java)
        // Skipped when the service or its user info is null, and an empty leadsId is ignored.
        if (userManager?.userInfo != null) {
            val leadsId = userManager.userInfo.leadsId
            if (!TextUtils.isEmpty(leadsId)) {
                BeaconBroadcastManager.decodeMajorMinor(leadsId)
            }
        }

        // 监听用户信息变化
        EventBus2.getDefault().subscribe3(IntValue::class.java, BeaconUserInfoListener())
    }

}
