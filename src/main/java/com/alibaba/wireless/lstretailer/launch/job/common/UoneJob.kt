/*
 * Starts the in-app survey service at launch when its remote switch is on. It gives the service
 * the app's ids, the signed-in user, one logo drawable and a log sink, then calls init(). It
 * reports the user already signed in and each later sign-in event. Afterwards, on the main thread,
 * it registers listeners that turn foreground and background changes, page updates and tracked
 * hits into BehaviorEngine events, using getSpm to read each page's spm from tracking properties.
 */
package com.alibaba.wireless.lstretailer.launch.job.common

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import app.config.orange2.UoneSwitch
import app.event2.EventBus2
import app.rx.DefaultErrorSubscriber
import app.status.IntValue
import initengine.task.AppStartable
import app.tracking2.PageListener
import app.tracking2.PageTracker
import d.c.f.e0.pageinfo.PageInfoProvider
import app.common.core.util.ActivityInfoProvider
import app.common.core.util.StringUtils
import app.common.core.util.ignoreException
import com.alibaba.wireless.lstretailer.R
import com.alipay.mobile.columbus.AppDataProvider
import com.alipay.mobile.columbus.ColumbusService
import com.alipay.mobile.columbus.common.UIConfigResolver
import com.alipay.mobile.columbus.util.CustomLogUtil
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog
import com.ut.device.UTDevice

/**
 * Each call to start adds another event subscription and another set of listeners, so it is meant
 * to run once per process.
 */
class UoneJob: AppStartable {
    override fun start(application: Application?) {
        // With the switch off, nothing is attached: no providers, log hooks, subscription or
        // listeners exist for this process.
        if (!UoneSwitch.isUoneSwitchOn()) {
            return
        }
        ignoreException {
            ColumbusService.getInstance().apply {
                // The context and all three providers are assigned before init() is called below.
                attatchContext(application)
                appDataProvider = object : AppDataProvider {
                    override fun getProductId(): String {
                        // A missing application or resources gives an empty product id rather than
                        // null; the app key below follows the same rule.
                        return application?.resources?.getString(R.string.ant_rpc_appid) ?: ""
                    }

                    override fun getUtdid(): String {
                        return UTDevice.getUtdid(application)
                    }

                    override fun getAppkey(): String {
                        return application?.resources?.getString(R.string.ant_rpc_appkey) ?: ""
                    }

                    override fun getProductVersion(): String {
                        return "6.0.12"
                    }

                    override fun getCurrentUserId(): String? {
                        // The return type allows null, and Login's value is passed through
                        // unchanged.
                        return Login.getUserId()
                    }
                }
                // Only the drawable hook supplies anything; the invite view and text return null,
                // and the colour and tab-bar height return 0.
                uiConfigResolver = object: UIConfigResolver {
                    override fun getCustomInviteView(width: Int): View? {
                        return null
                    }

                    override fun getColor(viewId: Int): Int {
                        return 0
                    }

                    override fun getDrawable(viewId: Int): Drawable? {
                        // only view id 200 gets the questionnaire logo
                        if(viewId == 200){
                            return application?.resources?.getDrawable(R.drawable.questionnaire_logo)
                        } else {
                            return null
                        }
                    }

                    override fun getText(viewId: Int): String? {
                        return null
                    }

                    override fun getTabBarHeight(height: Int): Int {
                        return 0
                    }
                }
                // Every log hook writes to TLog under the fixed module and tag "Uone", joining its
                // arguments with colons; for example, logBehavor("a", "b", "c") logs "a:b:c".
                customLogUtil = object: CustomLogUtil {
                    override fun logBehavor(tag: String?, msg1: String?, msg2: String?) {
                        TLog.logd("Uone", "Uone", "$tag:$msg1:$msg2");
                    }
                    override fun warn(tag: String?, msg1: String?) {
                        TLog.logw("Uone", "Uone", "$tag:$msg1");
                    }
                    override fun warn(tag: String?, msg1: String?, throwable: Throwable?) {
                        // The stack trace is appended directly after msg1, with no separator
                        // between them.
                        TLog.logw("Uone", "Uone", "$tag:$msg1${Log.getStackTraceString(throwable)}");
                    }
                    override fun warn(tag: String?, msg: Throwable?) {
                        TLog.logw("Uone", "Uone", "$tag:${Log.getStackTraceString(msg)}");
                    }
                    override fun info(tag: String?, msg: String?) {
                        TLog.logi("Uone", "Uone", "$tag:$msg");
                    }
                }
                init()
                // The survey config of a user signed in at launch, and of each user who signs in
                // (the app's account status 3).
                if (Login.checkSessionValid()) {
                    // The second argument is false for a session found at launch and true for a
                    // sign-in seen later through the event bus.
                    afterLogin(Login.getUserId(), false)
                }
                EventBus2.getDefault().subscribe3(IntValue::class.java, object : DefaultErrorSubscriber<IntValue>() {
                    override fun onNext(value: IntValue) {
                        // The user id is read from Login when the event arrives, so it reflects
                        // whoever is signed in at that moment.
                        if (value.value == 3) {
                            ignoreException { afterLogin(Login.getUserId(), true) }
                        }
                    }
                })
            }
            // Handler.post queues this block on the main looper. Even when start is called on the
            // main thread, the listeners are added only after start returns.
            Handler(Looper.getMainLooper()).post {
                ActivityInfoProvider.getInstance().addListener(object : ActivityInfoProvider.ForegroundListener{
                    override fun onEnterBackground() {
                        ignoreException {
                            val topActivity = ActivityInfoProvider.getInstance().getTopActivity();
                            // The top activity's toString(), or null when there is none, is what
                            // BehaviorEngine receives to identify the screen.
                            BehaviorEngine.getInstance().sendBackground(topActivity?.toString());
                        }
                    }

                    override fun onEnterForeground() {
                        ignoreException {
                            val topActivity = ActivityInfoProvider.getInstance().getTopActivity();
                            BehaviorEngine.getInstance().sendForground(topActivity?.toString());
                        }
                    }

                });
                // Only page updates and hits are forwarded; the page-entered and page-disappeared
                // callbacks do nothing.
                PageTracker.getInstance().addListener(object: PageListener {
                    override fun onPageEntered(pageInfo: PageTracker.PageInfo2?, pageInfoProvider: PageInfoProvider?, list: List<String>?) {
                    }

                    override fun onPageDisappeared(pageInfo: PageTracker.PageInfo2?, pageInfoProvider: PageInfoProvider?, list: List<String>?) {
                    }

                    override fun onPageUpdated(pageInfo: PageTracker.PageInfo2?, pageInfoProvider: PageInfoProvider?, list: List<String>?) {
                        if(pageInfo == null){
                            return;
                        }
                        BehaviorEngine.getInstance().sendSpmEvent("pageMonitor", getSpm(pageInfo.properties));
                    }

                    override fun onHit(hit: PageTracker.HitBuilder?, pageInfoProvider: PageInfoProvider?) {
                        if(hit == null){
                            return;
                        }
                        // Hit type 2101 sends a "clicked" spm event followed by an auto-click with
                        // null arguments, 2201 sends "exposure", and any other type is dropped.
                        when(hit.hitType){
                            2101 -> {
                                BehaviorEngine.getInstance().sendSpmEvent("clicked", getSpm(hit.properties));
                                ignoreException {
                                    BehaviorEngine.getInstance().sendAutoClick(null, null);
                                }
                            }
                            2201 -> {
                                BehaviorEngine.getInstance().sendSpmEvent("exposure", getSpm(hit.properties));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Prefers "spm-cnt" and falls back to "spm" when it is missing or empty according to
     * StringUtils.isEmpty. For example, a map holding only "spm" = "a.b" gives "a.b", while null
     * props or a map with neither key gives null.
     */
    private fun getSpm(props: Map<String, String>?): String? {
        var spm = props?.get("spm-cnt");
        if(!StringUtils.isEmpty(spm)){
            return spm;
        }
        spm = props?.get("spm");
        return spm;
    }
}
