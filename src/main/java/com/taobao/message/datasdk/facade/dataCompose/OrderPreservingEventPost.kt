/*
 * Delivers events to postImpl in increasing version order on the handler's thread. Callers take a
 * version from generateEventVersion, wrap their content in an OrderPreservingEvent, and call
 * postEvent. On the handler, the event's version is compared with versionCursor, the last version
 * delivered in sequence. The next expected version is delivered at once, followed by any
 * consecutive versions parked in waitingMap. An early event is parked and forced out after 1500 ms
 * if it is still waiting. waitingMap and versionCursor are read and written only inside handler
 * runnables, so they rely on the handler running tasks one at a time.
 */
package com.taobao.message.datasdk.facade.dataCompose

import android.os.Handler
import com.taobao.message.datasdk.facade.IDataSDKLifecycle
import com.taobao.message.kit.util.MessageLog
import java.util.concurrent.atomic.AtomicLong

class OrderPreservingEventPost(
    private val name: String,
    private val postImpl: (OrderPreservingEvent<*>) -> Unit,
    private val handler: Handler
) : IDataSDKLifecycle {

    /**
     * Starts at 0, and addAndGet returns the new value, so the first version issued is 1, which
     * matches versionCursor + 1.
     */
    private val versionSeed = AtomicLong(0L)
    /**
     * Holds early events keyed by version until the gap before them fills or their timeout fires.
     */
    private val waitingMap = linkedMapOf<Long, OrderPreservingEvent<*>>()
    private var versionCursor: Long = 0

    override fun init() {
    }

    override fun unInit() {
    }

    fun generateEventVersion(): Long {
        return versionSeed.addAndGet(1)
    }

    fun postEvent(event: OrderPreservingEvent<*>) {
        handler.post(object : Runnable {
            override fun run() {
                //continuous
                if (event.version == versionCursor + 1) {
                    MessageLog.i(
                        name, "event is continuous, cursor = $versionCursor, event.version = ${event.version}"
                    )
                    postImpl.invoke(event)
                    versionCursor++

                    //go through the  waitingMap
                    var waitingVersion = event.version + 1
                    while (waitingMap.containsKey(waitingVersion)) {
                        MessageLog.i(name, "go through the  waitingMap, post version = $waitingVersion")
                        postImpl.invoke(waitingMap[waitingVersion]!!)
                        waitingMap.remove(waitingVersion)
                        versionCursor++
                        waitingVersion++
                    }
                //repeated or error
                } else if (event.version <= versionCursor) {
                    MessageLog.e(
                        name, "error occur, cursor = $versionCursor, event.version = ${event.version}"
                    )
                    postImpl.invoke(event)
                }
                else {
                    //cache
                    MessageLog.e(
                        name, "event is not continuous, cursor = $versionCursor, event.version = ${event.version}"
                    )
                    // With cursor 2, version 5 waits here for 3 and 4.
                    waitingMap[event.version] = event

                    //timeout check
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            /*
                             * event is still in the map, it will be posted to the observer because of the ordering requirement
                             */
                            if (waitingMap.containsKey(event.version)) {
                                MessageLog.e(
                                    name,
                                    "event is still not consume, error occur, cursor = $versionCursor, event.version = ${event.version}"
                                )
                                postImpl.invoke(event)
                                waitingMap.remove(event.version)
                                //move cursor
                                versionCursor = maxOf(versionCursor, event.version)
                            }
                        }
                    }, 1500L)
                }
            }
        })
    }
}
