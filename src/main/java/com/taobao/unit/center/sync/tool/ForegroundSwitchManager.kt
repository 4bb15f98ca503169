package com.taobao.unit.center.sync.tool

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.taobao.message.kit.util.Env
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners when the app comes back to the foreground (the first activity started after
 * none was) or goes to the background (the last started activity stopped), from the app's
 * activity lifecycle.
 */
object ForegroundSwitchManager {
    private val listeners = CopyOnWriteArrayList<ForegroundEventListener>()
    private var startedCount = 0
    private var registered = false

    @Synchronized
    fun init() {
        if (registered) {
            return
        }
        val application = Env.getApplication() ?: return
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (startedCount++ == 0) {
                    notify(ForegroundEvent.BACK_2_FORE)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedCount > 0 && --startedCount == 0) {
                    notify(ForegroundEvent.FORE_2_BACK)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        registered = true
    }

    fun addListener(listener: ForegroundEventListener) {
        listeners.add(listener)
    }

    private fun notify(event: ForegroundEvent) {
        for (listener in listeners) {
            listener.onEvent(event)
        }
    }
}
