/*
 * Sends a heartbeat report every 60 seconds while the app is in the foreground. start registers an
 * ActivityTracker listener. onForeground starts an RxJava interval whose first tick comes after 5
 * seconds, and onBackground disposes it.
 */
package app.yoyo.event

import androidx.core.app.NotificationManagerCompat
import app.util3.ActivityTracker
import app.sdk.SdkContext2
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class HeartbeatScheduler {
    private var subscription: Disposable? = null

    fun start(){
        ActivityTracker.getInstance().addListener(object : ActivityTracker.ForegroundListener {
            override fun onForeground() {
                // 前台时 5 秒后开始，每 60 秒上报一次心跳
                subscription = Observable.interval(5,
                        60, TimeUnit.SECONDS).subscribe(object : Consumer<Long>{
                    override fun accept(t: Long?) {
                        // Each tick creates a fresh reporter with the key lst_heart_beat.
                        // isMsgAllowed comes from notificationsEnabled, which reports false if the
                        // check throws.
                        val builtTracker = EventReporter.create("lst_heart_beat")
                        builtTracker.addParam("isMsgAllowed", notificationsEnabled())
                        builtTracker.send()
                    }
                })
            }

            override fun onBackground() {
                if (subscription != null && !subscription!!.isDisposed) {
                    subscription!!.dispose()
                }
            }
        })
    }

    private fun notificationsEnabled(): Boolean {
        try {
            return NotificationManagerCompat.from(SdkContext2.getInstance().application).areNotificationsEnabled()
        }catch (e: Exception){}

        return false
    }
}
