/*
 * At app start, registers a foreground listener that forwards app background and foreground
 * transitions as global events to every open Weex page. Each transition re-reads the
 * enable_app_event switch from OrangeConfig, defaulting to "true", so the events can be switched
 * off through config. The activity stack is walked in full, with each activity handled in its own
 * tryOrDefault block inside an outer one.
 */
package com.alibaba.wireless.lstretailer.launch.job.common

import android.app.Application
import android.os.Handler
import android.os.Looper

import initengine.task.AppStartable
import app.util3.ActivityTracker
import app.util3.tryOrDefault

import com.alibaba.wireless.weex.WeexPageActivity
import com.taobao.orange.OrangeConfig

/**
 * 触发app级别的事件
 */
class AppEventJob : AppStartable {
    override fun start(application: Application?) {
        // A null application makes the job a no-op; no listener is registered.
        if (application == null) {
            return
        }

        // Registration is posted to the main looper rather than done on the calling thread.
        Handler(Looper.getMainLooper()).post {
            ActivityTracker.getInstance().addListener(object : ActivityTracker.ForegroundListener {
                override fun onBackground() {
                    // Any config value other than the exact string "true" suppresses the event.
                    if ("true" == OrangeConfig.getInstance().getConfig("lst_hybrid_config", "enable_app_event", "true")) {
                        tryOrDefault {
                            ActivityTracker.getInstance().activityStack.forEach { activity ->
                                tryOrDefault {
                                    // Only Weex pages get the event; pages whose fragment is null
                                    // are skipped.
                                    if (activity is WeexPageActivity) {
                                        activity.mWeexPageFragment?.fireGlobalEvent("WV.Event.APP.Background", null)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onForeground() {
                    if ("true" == OrangeConfig.getInstance().getConfig("lst_hybrid_config", "enable_app_event", "true")) {
                        tryOrDefault {
                            ActivityTracker.getInstance().activityStack.forEach { activity ->
                                tryOrDefault {
                                    if (activity is WeexPageActivity) {
                                        // Foreground maps to WV.Event.APP.Active, pairing with the
                                        // Background event above.
                                        activity.mWeexPageFragment?.fireGlobalEvent("WV.Event.APP.Active", null)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
