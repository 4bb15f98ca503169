package app.common.core.util

import android.app.Activity
import app.util3.ActivityTracker

/**
 * The app's foreground state and top page, as the ActivityTracker that MainApplication registers
 * follows them; a listener hears when the app enters the background and comes back.
 */
class ActivityInfoProvider {

    interface ForegroundListener {
        fun onEnterBackground()

        fun onEnterForeground()
    }

    fun getTopActivity(): Activity? = ActivityTracker.getInstance().topActivity

    fun addListener(listener: ForegroundListener) {
        ActivityTracker.getInstance().addListener(object : ActivityTracker.ForegroundListener {
            override fun onForeground() = listener.onEnterForeground()

            override fun onBackground() = listener.onEnterBackground()
        })
    }

    companion object {
        private val instance = ActivityInfoProvider()

        @JvmStatic
        fun getInstance(): ActivityInfoProvider = instance
    }
}
