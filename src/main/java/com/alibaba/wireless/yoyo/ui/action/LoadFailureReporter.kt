/*
 * Reports a failed view load as a YOYO_Service custom hit named Load_View_Failed, with the event's
 * message and service-instance ids and the error message, which becomes the text null when absent.
 */
package com.alibaba.wireless.yoyo.ui.action

import app.tracking2.PageTracker
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import rx.functions.Action1

class LoadFailureReporter(val event:UISrvProtocolEvent):Action1<Throwable>{
    override fun call(t: Throwable?) {
        PageTracker.newCustomHit("YOYO_Service").setControlName("Load_View_Failed")
                .putProperty("messageId",event.messageId)
                .putProperty("srvInstanceId",event.srvInstanceId)
                .putProperty("errorMsg",""+t?.message)
                .send2()
    }

}
