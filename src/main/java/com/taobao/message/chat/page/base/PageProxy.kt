/*
 * Tracks SDK init and login state for a page and calls onReady once the conditions the page
 * declares are met. onCreate and onResume read the identifier and userId through ParseUtil.
 * checkTaoInitAndLogin then chooses between onReady, one reInit retry, a reLogin request, or
 * finish. mNeedRefresh gates the onReady calls made from that check, and mIsLoginCancel records a
 * cancel event so a later check finishes the page instead of prompting login again. Login events
 * reach the page through InitLoginEventListener, which handles them on the main thread or posts
 * them through UIHandler; onDestroy removes it.
 */
package com.taobao.message.chat.page.base

import android.os.Looper
import android.text.TextUtils

import com.taobao.message.account.AccountContainer
import com.taobao.message.account.IAccount
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.provider.IAppLoginStateProvider
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.tools.event.Event
import com.taobao.message.kit.tools.event.EventListener
import com.taobao.message.kit.tools.support.EventChannelSupport
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.launcher.IInitListener
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.message.launcher.init.ReInitHelper
import com.taobao.message.launcher.init.SdkInitManager
import com.taobao.message.launcher.login.ILoginListener

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base page proxy that checks SDK init and login state around the page lifecycle.
 */
public abstract class PageProxy : IPageProxy {
    /**
     * Counts reInit attempts and is never reset, so only the first call tries ReInitHelper and any
     * later call finishes the page.
     */
    private var reInitCount = 0
    /**
     * Read only on focus gain: while it is false, gaining focus re-runs the init and login check.
     */
    private val mIsDataLoaded = AtomicBoolean(false)
    /**
     * Set true by events 10002 and 00007; cleared by reLogin's getAndSet, by a successful reInit,
     * and by checks on pages that do not require login.
     */
    private val mIsLoginCancel = AtomicBoolean(false)
    /**
     * Starts true so the first passing check calls onReady; getAndSet(false) consumes it, so later
     * checks skip onReady until needRefresh is set true again.
     */
    private val mNeedRefresh = AtomicBoolean(true)
    /**
     * Set by refreshUserInfo and replaced in onReInitSucceed; reading it before onCreate or
     * onResume has run throws UninitializedPropertyAccessException.
     */
    lateinit var mIdentifier: String

    lateinit var mSelfUserId: String
    /**
     * A single instance per page, so the object that is added is the same one that onDestroy
     * removes.
     */
    private val mInitLoginEventListener = InitLoginEventListener(this)

    var needRefresh: Boolean
        get() = mNeedRefresh.get()
        set(needRefresh) {
            mNeedRefresh.set(needRefresh)
        }

    override fun onCreate() {
        // Must run before the log line and the checks, because they read the lateinit fields.
        refreshUserInfo()
        MessageLog.e("IPageProxy", " onCreate mIdentifier is : $mIdentifier userId is: $mSelfUserId")
        // Passing false means only pages that require login register here.
        observerLoginStatus(false)
        // Defaults to false, so by default the first check happens in onResume.
        if (isOnCreateOnLoad()) {
            checkTaoInitAndLogin()
        }
    }

    /**
     * Registers for login events.
     * @param isForceObserver register even when the page does not require login
     */
    private fun observerLoginStatus(isForceObserver: Boolean) {
        val loginSupport: EventChannelSupport? = GlobalContainer.getInstance().get(ILoginListener::class.java)
        // Nothing is added when GlobalContainer has no ILoginListener support.
        if ((isLoginRequired() || isForceObserver) && null != loginSupport) {
            loginSupport!!.addEventListener(mInitLoginEventListener)
        }
    }

    override fun onReady() {

    }

    /**
     * @return true to run the init and login check already in onCreate
     */
    open fun isOnCreateOnLoad():Boolean{
        return false;
    }

    /**
     * @return true if the page needs a logged-in account
     */
    open fun isLoginRequired(): Boolean {
        return false
    }

    override fun onStart() {
    }

    override fun onResume() {
        // Re-reads the user info on every resume; onReady runs again only if needRefresh was set
        // true in between.
        refreshUserInfo()
        checkTaoInitAndLogin()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && mIsDataLoaded.get() == false) {
            checkTaoInitAndLogin()
        }
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    /**
     * Retries the SDK init once; the page is finished on a second attempt.
     */
    override fun reInit() {
        if (reInitCount >= 1) {
            MessageLog.e("IPageProxy", "reInit is run :2 not ok....")
            finish()
            return
        }
        // Counted before the attempt, so a failed ReInitHelper call still uses up the only retry.
        reInitCount++
        val success = ReInitHelper.reInit(mIdentifier, mSelfUserId)
        // On failure nothing else happens here; the next check that calls reInit finishes the
        // page.
        if (success) {
            mIsLoginCancel.set(false)
            // onReInitSucceed recomputes mIdentifier first; onReady is called directly here and is
            // not gated by mNeedRefresh.
            if (onReInitSucceed()) {
                onReady()
            } else {
                MessageLog.e("IPageProxy", "reInit is failed ")
            }
        }
    }

    /**
     * Asks the app to log in again, or finishes the page if that is not possible.
     */
    override fun reLogin() {
        val loginStateProvider = GlobalContainer.getInstance().get(IAppLoginStateProvider::class.java)
        // getAndSet both reads and clears the cancel flag: a recorded cancel, a finishing page or
        // a missing provider leads to finish instead of a login prompt.
        if (!mIsLoginCancel.getAndSet(false) && !isFinishing() && loginStateProvider != null) {
            MessageLog.e("IPageProxy", " BASE \u8865\u507f\u767b\u5f55\u903b\u8f91   $mIdentifier")
            loginStateProvider?.login(mIdentifier, true)
        } else {
            MessageLog.e("IPageProxy", "reLogin error  finished $mIdentifier")
            finish()
        }
    }

    override fun refreshUserInfo(identifier: String, userId: String) {
        mIdentifier = identifier
        mSelfUserId = userId
    }

    /**
     * Example: login required, init done, logged in and needRefresh true gives one onReady.
     * Missing init leads to reInit whatever the login state. With init done but no login, the page
     * gets reLogin, or finish if a cancel was recorded.
     */
    private fun checkTaoInitAndLogin() {
        if (isLoginRequired()) {
            val appIsLogin = isLogin()
            val taoInitIsSuc = isInit()
            if (taoInitIsSuc && appIsLogin) {
                if (mNeedRefresh.getAndSet(false)) {
                    onReady()
                }
            } else if (!taoInitIsSuc) {
                MessageLog.e("IPageProxy", " BASE init \u8865\u507f\u903b\u8f91   $mIdentifier $mSelfUserId")
                reInit()
            } else if (!mIsLoginCancel.get()) {
                reLogin()
            } else {
                finish()
            }
        } else {
            // Pages that do not need login clear the cancel flag so that it does not carry over.
            mIsLoginCancel.set(false)
            if (mNeedRefresh.getAndSet(false)) {
                onReady()
            }
        }
    }

    private fun isLogin(): Boolean {
        var loginSuccess = false
        // A missing account for the identifier counts as logged out.
        val iAccount: IAccount? = AccountContainer.getInstance().getAccount(mIdentifier)
        if (null != iAccount) {
            if (iAccount!!.isLogin(mIdentifier, "im_cc")) {
                loginSuccess = true
            }
        }
        return loginSuccess
    }

    private fun isInit(): Boolean {
        return SdkInitManager.getInstance().isInit(mIdentifier);
    }

    private fun onReInitSucceed(): Boolean {
        // An empty userId falls back to the default identifier, the same as ParseUtil's fallback.
        mIdentifier = if (TextUtils.isEmpty(mSelfUserId)) TaoIdentifierProvider.getIdentifier() else TaoIdentifierProvider.getIdentifier(mSelfUserId)
        if (isLoginRequired()) {
            val iAccount = AccountContainer.getInstance().getAccount(mIdentifier)
            // A null account yields false.
            val loginSuccess = iAccount?.isLogin(mIdentifier, "im_cc")
                    ?: false
            return if (!loginSuccess) {
                MessageLog.e("IPageProxy", " APP login is false And isLoginRequired page is finish")
                // reLogin either prompts login or finishes the page; returning false keeps reInit
                // from calling onReady.
                reLogin()
                false
            } else {
                true
            }
        } else {
            return true
        }
    }

    private fun refreshUserInfo() {
        // ParseUtil.getUserInfo always returns a UserInfo, holding the default identifier and ""
        // when no userId was found.
        var userInfo: UserInfo? = ParseUtil.getUserInfo(getBundle(), getUri());
        refreshUserInfo(userInfo!!.identifier, userInfo!!.userId);
    }

    fun getIdentifier(): String {
        return mIdentifier
    }

    override fun onDestroy() {
        unObserverLoginStatus()
    }

    private fun unObserverLoginStatus() {
        // Removes nothing unless both listener channels are present in GlobalContainer.
        if (null == GlobalContainer.getInstance().get(ILoginListener::class.java) || null == GlobalContainer.getInstance().get(IInitListener::class.java)) {
            return
        }
        (GlobalContainer.getInstance().get(ILoginListener::class.java) as ILoginListener)
                .removeEventListener(mInitLoginEventListener)
        (GlobalContainer.getInstance().get(IInitListener::class.java) as IInitListener)
                .removeEventListener(mInitLoginEventListener)
    }

    class InitLoginEventListener constructor(val pageProxy: PageProxy) : EventListener {

        override fun onEvent(event: Event<*>) {
            // Looper comparison detects the main thread; events from other threads are posted
            // through UIHandler before they are handled.
            val mainThread = Looper.getMainLooper().equals(Looper.myLooper())
            if (mainThread) {
                pageProxy.dealOnInitEvent(pageProxy, event)
            } else {
                UIHandler.post(object : BaseRunnable() {
                    override fun execute() {
                        pageProxy.dealOnInitEvent(pageProxy, event)
                    }
                })
            }
        }
    }

    /**
     * The event type is compared as a string; null events and other types are ignored.
     */
    private fun dealOnInitEvent(self:PageProxy,event: Event<*>?){
        if (null != event) {
            MessageLog.e("IPageProxy", " MessageBaseActivity  onEvent   " + event.type)
            if (null != event.type) {
                when (event.type as String?) {
                    "10002" -> {
                        // Event 10002: records a cancel and re-runs the check, so an initialized
                        // login-required page without login finishes instead of prompting again.
                        self.mIsLoginCancel.set(true)
                        UIHandler.post(object : Runnable {
                            override fun run() {
                                self.checkTaoInitAndLogin()
                            }
                        })
                    }
                    "00007" -> {
                        // Event 00007: records a cancel; only pages that require login are
                        // finished.
                        self.mIsLoginCancel.set(true)
                        UIHandler.post(object : Runnable {
                            override fun run() {
                                if (self.isLoginRequired()) {
                                    self.finish()
                                }
                            }
                        })
                    }
                }
            }
        }
    }

}
