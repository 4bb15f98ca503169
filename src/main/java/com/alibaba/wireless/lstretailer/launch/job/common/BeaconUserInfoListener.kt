/*
 * Subscriber for IntValue events that stops beacon broadcasting when an event carries the value 4;
 * other values only reach the base handler.
 */
package com.alibaba.wireless.lstretailer.launch.job.common

import app.beacon.BeaconBroadcastManager
import app.rx.DefaultErrorSubscriber
import app.status.IntValue

class BeaconUserInfoListener : DefaultErrorSubscriber<IntValue>() {
    override fun onNext(userInfoChangedEvent: IntValue) {
        super.onNext(userInfoChangedEvent)
        if (userInfoChangedEvent.value == 4) {
            BeaconBroadcastManager.stopBroadcast()
        }
    }
}
