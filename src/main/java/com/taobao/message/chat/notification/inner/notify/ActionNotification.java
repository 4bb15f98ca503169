/*
 * Action banner with a button label and a target URL, limited by an expiry time and a shared rate
 * limit. The constructor reads the window length and the per-window maximum from the config center
 * and reports the send event. Before notifying, an expired message is refused and a positive
 * priority skips the rate limit. Otherwise isFatigueBlock checks a window start time and a count
 * that are persisted in shared preferences and shared by every instance. After the banner is
 * posted, performNotifyAfter blocks the calling thread for the banner's duration.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.os.Bundle;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.inner.ActionBannerView;
import com.taobao.message.chat.notification.inner.NotificationBannerHelper;
import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.statistic.TBS;

public class ActionNotification extends MsgCenterInnerNotification {
    public static final String TAG = "ActionNotification";
    public static final String NOTIFY_RANGE_START_TIME_IN_MILLIS_KEY = "notifyRangeStartTimeInMillis";
    public static final String NOTIFY_RANGE_SHOW_COUNT_KEY = "notifyRangeShowCount";

    /**
     * These defaults match the constants below and are replaced in initNotifyRangeInfo only when
     * the config strings parse.
     */
    public long mNotifyRangeTime = 60 * 1000;
    public int mNotifyRangeShowCount = 1;

    public final static long NOTIFY_RANGE_TIME_DEFAULT = 1 * 60 * 1000;
    public static final int NOTIFY_RANGE_SHOW_COUNT_DEFAULT = 1;

    public String mButtonText;
    public String mTargetUrl;
    public String mBizSubType;
    /**
     * Compared with TimeStamp.getCurrentTimeStamp(); a value of 0 or below means no expiry.
     */
    public long mExpTime;
    /**
     * A positive value bypasses isFatigueBlock, so such banners neither count toward nor update
     * the stored window.
     */
    public int mPriority;

    private String getType() {
        return mBizSubType;
    }

    public ActionNotification(String iconUrl, String title, String content, Bundle param, String buttonText, String url, String msgId, String bizSubType, long expTime, int priority) {
        super(iconUrl, title, content, param, msgId);
        mButtonText = buttonText;
        mTargetUrl = url;
        mBizSubType = bizSubType;
        mExpTime = expTime;
        mPriority = priority;
        initNotifyRangeInfo();
        // The send event is reported at construction, even if performNotifyBefore later blocks the
        // banner.
        performUT(STATE_SEND);
    }

    private void initNotifyRangeInfo() {
        String notifyRangeTime = ConfigCenterManager.getConfig("message_box_switch", "innerPushRangeTime", String.valueOf(NOTIFY_RANGE_TIME_DEFAULT));
        String notifyRangeShowCount = ConfigCenterManager.getConfig("message_box_switch", "innerPushRangeShowCount", String.valueOf(NOTIFY_RANGE_SHOW_COUNT_DEFAULT));
        MessageLog.d(TAG, "initNotifyRangeInfo, notifyRangeTime=", notifyRangeTime, " | notifyRangeShowCount=", notifyRangeShowCount);
        // A value that does not parse, including null, throws and is caught, so the field keeps
        // its default; for example "abc" leaves mNotifyRangeTime at 60000.
        try {
            mNotifyRangeTime = Long.valueOf(notifyRangeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mNotifyRangeShowCount = Integer.valueOf(notifyRangeShowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRemind() {
        // Always true, so only the global banner switch can filter this type at the switch step.
        return true;
    }


    @Override
    public View assembleContentView() {
        // The time shown is 0L; the button text is passed through for the banner's action button.
        ActionBannerView bannerView = ActionBannerView.build(Env.getApplication(), mIconUrl, mTitle, mContent, 0L, mButtonText);
        return bannerView.getView();
    }

    @Override
    public String performClick() {
        // Navigates from the application context and returns the URL it navigated to.
        Nav.from(Env.getApplication()).toUri(mTargetUrl);
        return mTargetUrl;
    }

    @Override
    public void performUT(int state) {
        // No branch handles STATE_DISMISS, so dismissing this banner reports nothing.
        if (state == STATE_SEND) {
            TBS.Ext.commitEvent("Page_Extend", 2201,
                    "SendTaoMessage", "Type=" + getType(), "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (state == STATE_SHOW) {
            TBS.Ext.commitEvent("Page_Extend", 2001,
                    "ShowTaoMessage", "Type=" + getType(), "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (state == STATE_CLICK) {
            TBS.Ext.commitEvent("Page_Extend", 2101,
                    "ClickTaoMessage", "Type=" + getType(), "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        }
    }

    @Override
    public boolean performNotifyBefore() {
        // Example: with mExpTime=1000 and a current time of 1001, this returns false and
        // performNotify stops with 0.
        if (mExpTime > 0) {
            if (TimeStamp.getCurrentTimeStamp() > mExpTime) {
                MessageLog.d(TAG, "performNotifyBefore, out of valid time");
                return false;
            }
        }
        MessageLog.d(TAG, "performNotifyBefore, in valid time, priority=", mPriority);
        if (mPriority > 0) {
            return true;
        }
        if (isFatigueBlock()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean performNotifyAfter() {
        // Waits on this object's monitor for up to getDuration() ms, holding the calling thread.
        // By Java's wait rules a duration of 0 waits with no timeout, and an interrupt ends the
        // wait early and is only printed.
        synchronized (this) {
            try {
                wait(NotificationBannerHelper.instance().getDuration());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Returns false, which performNotify ignores.
        return false;
    }

    private boolean isFatigueBlock() {
        ///波动限流：在X秒内Y条之内可见
        long notifyRangeStartTimeInMills = SharedPreferencesUtil.getLongSharedPreference(NOTIFY_RANGE_START_TIME_IN_MILLIS_KEY);
        int notifyRangeShowCount = SharedPreferencesUtil.getIntSharedPreference(NOTIFY_RANGE_SHOW_COUNT_KEY, 0);
        // This uses AmpTimeStampManager time, while the expiry check uses TimeStamp. Example with
        // range 60000: start 100000 and now 130000 gives a difference of 30000, which is inside
        // the window; now 170000 gives 70000, which is outside it.
        boolean exceedRangeInMills = (AmpTimeStampManager.instance().getCurrentTimeStamp() - notifyRangeStartTimeInMills) > mNotifyRangeTime;
        if (exceedRangeInMills) {
            // 超出波动时间范围，重新开始计时，计数重置为1
            SharedPreferencesUtil.addLongSharedPreference(NOTIFY_RANGE_START_TIME_IN_MILLIS_KEY, AmpTimeStampManager.instance().getCurrentTimeStamp());
            SharedPreferencesUtil.addIntSharedPreference(NOTIFY_RANGE_SHOW_COUNT_KEY, 1);
            MessageLog.d(TAG, "isFatigueBlock, exceed time range, passed");
            return false;
        } else {
            // With a maximum of N, the reset counts 1 and N-1 more banners pass inside the window;
            // for N=3 the count goes 1, 2, 3 and the fourth banner is blocked.
            if (notifyRangeShowCount < mNotifyRangeShowCount) {
                //在波动时间范围内，未超过未读数，+1，并放入未读数中
                notifyRangeShowCount += 1;
                SharedPreferencesUtil.addIntSharedPreference(NOTIFY_RANGE_SHOW_COUNT_KEY, notifyRangeShowCount);
                MessageLog.d(TAG, "isFatigueBlock, not reach max count, passed, notifyRangeShowCount=", notifyRangeShowCount);
                return false;
            } else {
                //在波动时间范围内，超过并丢弃此条消息
                MessageLog.d(TAG, "isFatigueBlock, exceed max count, blocked");
                return true;
            }
        }
    }

}
