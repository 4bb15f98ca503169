/*
 * Turns tracking hits and page disappearances into filtered event reports, and ties the activity
 * lifecycle to InteractionRegistry. init reads the application from SdkContext2, so that context
 * must hold one before init runs. It then registers ActivityCallbacks and, through
 * registerListener, one TaskEventListener on PageTracker. Each listener call builds a filter key
 * and asks EventFilter2.matches. On a match it sends an EventReporter that carries the tracker's
 * properties as params.
 */
package app.yoyo.event

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.tracking2.PageListener
import app.tracking2.PageTracker
import d.c.f.e0.pageinfo.PageInfoProvider
import app.sdk.SdkContext2
import app.ui.binding.InteractionRegistry
import com.alibaba.wireless.yoyo.YYLog

object Bootstrap {
    private class TaskEventListener : PageListener {
        /**
         * The filter key includes the hit type, but the report key does not. A hit of type 2101 on
         * page Home with control Btn is looked up as 2101_Home_Btn and reported as Home_Btn.
         */
        override fun onHit(tracker: PageTracker.HitBuilder?, pageInfos: PageInfoProvider?) {
            if (tracker == null) return

            // 统计过滤耗时
            val matched = YYLog.log(YYLog.TaskType.FILTER) {
                EventFilter2.matches(tracker.hitType, tracker.pageName,
                        tracker.controlName, tracker.properties)
            }

            if (matched) {
                val builtTracker = EventReporter.create(tracker.pageName + "_" + tracker.controlName)
                builtTracker.addParams(tracker.properties)
                builtTracker.send()
            }
        }

        override fun onPageEntered(pageInfo: PageTracker.PageInfo2?, pageInfos: PageInfoProvider?, insetedInfos: List<String>?) {

        }

        /**
         * Disappearances use the fixed category 2001 and no control name, so page Home is looked
         * up as 2001_Home and reported under the key Home.
         */
        override fun onPageDisappeared(pageInfo: PageTracker.PageInfo2?, pageInfos: PageInfoProvider?, deletedInfos: List<String>?) {
            if (pageInfo == null) return

            // 统计过滤耗时
            val matched = YYLog.log(YYLog.TaskType.FILTER) {
                EventFilter2.matches(2001, pageInfo.pageName,
                        null, pageInfo.properties)
            }

            if (matched) {
                val evtReporter = EventReporter.create(pageInfo.pageName)
                evtReporter.addParams(pageInfo.properties)
                evtReporter.send()
            }
        }

        override fun onPageUpdated(pageInfo: PageTracker.PageInfo2?, pageInfos: PageInfoProvider?, updatedInfos: List<String>?) {

        }

    }


    fun registerListener() {
        PageTracker.getInstance().addListener(TaskEventListener())
    }

    fun init() {
        val app = SdkContext2.getInstance().application
        app.registerActivityLifecycleCallbacks(ActivityCallbacks())

        registerListener()
    }

    /**
     * Each resumed activity is registered with InteractionRegistry and unregistered when stopped,
     * except one activity class matched by its canonical name. onActivityDestroyed calls
     * refreshTarget for every activity, that class included.
     */
    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity?) {
            if (activity == null) return
            // canonicalName is null for anonymous or local classes, so such activities never match
            // here and are registered.
            if ("com.alibaba.wireless.lstretailer.main.MainActivity" == activity.javaClass.canonicalName) {
                return
            }
            InteractionRegistry.registerTarget(activity)
        }

        override fun onActivityPaused(activity: Activity?) {

        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity?) {

        }

        override fun onActivityStopped(activity: Activity?) {
            if (activity == null) return
            if ("com.alibaba.wireless.lstretailer.main.MainActivity" == activity.javaClass.canonicalName) {
                return
            }
            InteractionRegistry.unregisterTarget(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity?) {
            if (activity == null) return
            InteractionRegistry.refreshTarget(activity)
        }

    }
}
