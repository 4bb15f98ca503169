/*
 * Runs one YYUIAction for an event, optionally after a "delay" from the action's config, then
 * optionally releases it after a "retain" period from the same config. The stopped flag is shared
 * by stop(), execute() and the posted runnables: execute clears it, stop and the retain timer set
 * it, and a delayed run is skipped if it is set by then. Each config value is read with toString()
 * and then toLong().
 */
package app.bridge.view

import android.content.Context
import android.os.Handler
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.YYLog
import com.alibaba.wireless.yoyo.ui.action.YYUIAction

class ActionRunner (val action: YYUIAction) {
    var stopped: Boolean = false
    fun stop() {
        stopped=true
        action.release()
        YYLog.d("stop action:<<${action.event?.messageId}")
    }
    fun execute(context: Context, event: UISrvProtocolEvent) {
        YYLog.log(YYLog.TaskType.ACTION, event.messageId) {
            // Clearing the flag lets a runner that was stopped earlier run again, since the
            // delayed runnable checks it.
            stopped = false
            // With a delay configured, the run is handed to a Handler and nothing runs now.
            if(delayIfNeeded(context,event)){
                return
            }
            action.runAction(context, event)
            scheduleRetain()
        }
    }

    private fun delayIfNeeded(context: Context, event: UISrvProtocolEvent):Boolean{
        val delay = (action.actionConfig["delay"])?.toString()
        delay?.let {
            // Handler() takes the calling thread's Looper, so execute must run on a thread that
            // has one.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    try {
                        // A stop() during the wait cancels the run, but the posted runnable itself
                        // stays queued.
                        if(!stopped) {
                            action.runAction(context, event)
                            scheduleRetain()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, it.toLong())
            // For example, a delay of "500" runs the action about 500 ms later.
            return true
        }
        return false
    }
    private fun scheduleRetain(){
        val retain = (action.actionConfig["retain"])?.toString()
        retain?.let {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    try {
                        // Marks the runner stopped as stop() does, but without its log line.
                        stopped=true
                        action.release()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, it.toLong())
        }
    }
}
