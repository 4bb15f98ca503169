/*
 * Base class for in-app banner notifications. performNotify runs the steps in order: the subclass
 * pre-check, the global banner switch and isRemind, the message-center check, vibration and ring,
 * and then a post to the UI thread that builds and shows the banner. The banner's click and
 * dismiss listeners call the subclass hooks and performUT. Subclasses supply the view, the click
 * action and the tracking, while mParam (push trace id, remindType) and mTraceId are shared across
 * those steps. Show tracking and performNotifyAfter run on the calling thread right after the
 * post, so they may run before the banner is visible.
 */
package com.taobao.message.chat.notification.inner.base;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.message.chat.notification.INotification;
import com.taobao.message.chat.notification.InnerPushFullLink;
import com.taobao.message.chat.notification.VibratorAndMediaManager;
import com.taobao.message.chat.notification.inner.MsgInnerNotifyManager;
import com.taobao.message.chat.notification.inner.NotificationBannerHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.taobao.message.linkmonitor.PushUtility;

import java.util.Map;

public abstract class MsgCenterInnerNotification implements INotification {
    public static final String TAG = "MsgCenterInnerNotification";

    /**
     * Stage codes passed to performUT: sent (reported by subclass constructors), shown, clicked
     * and dismissed.
     */
    public static final int STATE_SEND = 1;
    public static final int STATE_SHOW = 2;
    public static final int STATE_CLICK = 3;
    public static final int STATE_DISMISS = 4;

    public long mDelayTime;

    /**
     * Starts as an empty Bundle, and the constructor replaces it only with a non-null param, so a
     * null argument does not break the later reads such as getInt("remindType").
     */
    public Bundle mParam = new Bundle();

    public String mIconUrl;
    public String mTitle;
    public String mContent;
    public String mMsgId;

    /**
     * Created lazily in performNotify when full-link tracking is on, then reused by the click
     * listener for the click step.
     */
    public String mTraceId;

    public long getDelayTime() {
        return mDelayTime;
    }

    public MsgCenterInnerNotification(String iconUrl, String title, String content, Bundle param, String msgId) {
        mTitle = title;
        mIconUrl = iconUrl;
        mContent = content;
        mMsgId = msgId;
        if (param != null) {
            mParam = param;
        }
    }

    public Bundle getParam() {
        return mParam;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }

    /**
     * Default off; when a subclass returns true, the show and click steps are also reported
     * through InnerPushFullLink.
     */
    public boolean enableFullLink() {
        return false;
    }

    public abstract boolean isRemind();

    public abstract View assembleContentView();

    public abstract String performClick();

    public String performDismiss() {
        return null;
    }

    public abstract void performUT(int state);

    @Override
    public int performNotify() {
        // Every path of performNotify returns 0, so callers cannot tell a shown banner from a
        // skipped one by the return value.
        if (!performNotifyBefore()) {
            MessageLog.e(TAG, "performNotifyBefore return false, abort follow steps!");
            return 0;
        }

        // The setting defaults to true, so banners show unless the user has explicitly turned them
        // off.
        boolean enable = PreferenceManager.getDefaultSharedPreferences(Env.getApplication())
            .getBoolean("settingAppBanner", true);
        if (!enable || !isRemind()) {
            // A disabled switch and a false isRemind both end the push trace at CheckSwitch,
            // marked as a filter hit (hitFilter=1).
            Map<String, String> map = PushUtility.getMap("filter", "convRemindOff");
            map.put("hitFilter", "1");
            if (mParam != null) {
                PushUtility.endTraceId(mParam.getString("PushTraceId"), "CheckSwitch", "ConvRemindOff", map, false);
            }
            MessageLog.e(TAG, "settingTrigger is return ");
            return 0;
        }

        // Passing the switch check only records the CheckSwitch step; the trace stays open until
        // ShowView.
        if (mParam != null) {
            PushUtility.traceId(mParam.getString("PushTraceId"), "CheckSwitch", null, null);
        }
        // remindType 2 still shows the banner inside the message center
        if (MsgInnerNotifyManager.isInMsgCenterCondition()
            && 2 != mParam.getInt("remindType", -1)) {
            // Inside the message center, any remindType other than 2 is dropped, including a
            // missing one, which reads as -1.
            MessageLog.e(TAG, "isInMsgCenterCondition is return ");
            return 0;
        }

        // Vibration and ring fire before the post, so they happen even if showNotification later
        // reports failure.
        vibrateAndRing();
        // assembleContentView and showNotification run on the UI thread, not on the thread that
        // called performNotify.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (NotificationBannerHelper.instance()
                    .showNotification(assembleContentView(), mParam, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            performClick();
                            performUT(STATE_CLICK);

                            if (enableFullLink()) {
                                InnerPushFullLink.notificationClickStep(mMsgId, mTraceId, mParam);
                            }
                        }
                    }, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            performDismiss();
                            performUT(STATE_DISMISS);
                        }
                    })) {
                    // The trace is ended at ShowView only when showNotification reports that the
                    // banner was shown.
                    if (mParam != null) {
                        PushUtility.endTraceId(mParam.getString("PushTraceId"), "ShowView", null, null, true);
                    }
                }
            }
        });

        // Show tracking is skipped while the app is in the background; the trace id is built once
        // and kept for the click step.
        if (!Env.isAppBackground()) {
            performUT(STATE_SHOW);
            if (enableFullLink()) {
                if (mTraceId == null) {
                    mTraceId = InnerPushFullLink.buildTraceId();
                }
                InnerPushFullLink.notificationShowStep(mMsgId, mTraceId, mParam);
            }
        }

        // The return value of performNotifyAfter is ignored here.
        performNotifyAfter();

        return 0;
    }

    /**
     * Default pre-check always passes; subclasses override it to veto a notification before any
     * switch is read.
     */
    public boolean performNotifyBefore() {
        MessageLog.d(TAG, "performNotifyBefore");
        return true;
    }

    public boolean performNotifyAfter() {
        MessageLog.d(TAG, "performNotifyAfter");
        return true;
    }

    public void vibrateAndRing(){
        VibratorAndMediaManager.getInstance().vibrateAndRing();
    }
}
