/*
 * Banner for an Agoo push message. The constructor fills the icon, the message type and, when the
 * arguments are empty, the title and text from bodyMap, records the current time and reports the
 * send event. A click resolves a URL from jump_url, then url (carrying the raw body), then the
 * message-center category, and navigates from the current activity if one exists. Show and click
 * go to two event pages, and click and dismiss are also reported to TaobaoRegister with extData.
 * The base pre-check and after-hook are used unchanged, so there is no wait after posting.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.chat.notification.inner.DefaultBannerView;
import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

public class AgooNotification extends MsgCenterInnerNotification {
    public static final String TAG = "OfficalNotification";

    /**
     * May be null; every read of it in this class is guarded by a null check.
     */
    public Map<String, String> bodyMap;
    /**
     * Fixed to {showLoc=1} and sent as JSON with the click and dismiss reports.
     */
    public Map<String, String> extData;

    public String msgTypeId;

    public long mTime;

    public static final String KEY_IS_INAPPPUSH = "is_in_app";

    /**
     * Maps three msg_type_id values to bizType strings, for example "1002" to "bizType=20422"; any
     * other value, including null, yields null as the last event argument.
     */
    private String getImbaBizType() {
        if (TextUtils.equals(msgTypeId, "821")) {
            return "bizType=20421";
        } else if (TextUtils.equals(msgTypeId, "1002")) {
            return "bizType=20422";
        } else if (TextUtils.equals(msgTypeId, "20141013170024")) {
            return "bizType=20423";
        }
        return null;
    }

    public AgooNotification(String title, String content, Map<String, String> bodyMap, Bundle param, String msgId) {
        // The icon is passed as null and is set from "m-icon" only when bodyMap is present.
        super(null, title, content, param, msgId);
        this.bodyMap = bodyMap;
        extData = new HashMap<>();
        extData.put("showLoc", "1");
        if (bodyMap != null) {
            msgTypeId = bodyMap.get("msg_type_id");
            if (TextUtils.isEmpty(title)) {
                mTitle = bodyMap.get("title");
            }
            if (TextUtils.isEmpty(content)) {
                mContent = bodyMap.get("text");
            }
            mIconUrl = bodyMap.get("m-icon");
        }
        // Captured at construction and shown as the banner's time, not the time the banner
        // appears.
        mTime = TimeStamp.getCurrentTimeStamp();
        performUT(STATE_SEND);
    }

    private String getUTType() {
        return "agoo";
    }

    @Override
    public boolean isRemind() {
        return true;
    }

    @Override
    public View assembleContentView() {
        DefaultBannerView bannerView = DefaultBannerView.build(Env.getApplication(), mIconUrl, mTitle, mContent, mTime);
        // The reply area is hidden for this banner type.
        bannerView.hideReplyView();
        return bannerView.getView();
    }

    @Override
    public String performClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_INAPPPUSH, true);
        String finalUrl = null;
        if (bodyMap != null) {
            finalUrl = bodyMap.get("jump_url");
        }
        // Example: jump_url empty and url "x" navigates to x with the body extra; if both are
        // empty, the category URL is used.
        if (TextUtils.isEmpty(finalUrl)) {
            if (bodyMap != null) {
                finalUrl = bodyMap.get("url");
                try {
                    // Copies mParam's "body" into the navigation extras only on the url fallback
                    // path, not when jump_url is used.
                    bundle.putString(NotificationConstant.NOTIFY_CONTENT_INTENT_BODY, mParam.getString("body"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(finalUrl)) {
            finalUrl = NotificationConstant.NAV_URL_MSG_CENTER_CATEGORY;
        }
        MessageLog.e(TAG, "performClick, url = " + finalUrl);
        // Navigation starts from the current activity when there is one, otherwise from the
        // application context.
        Activity activity = Env.getCurrentActivity();
        if (activity != null) {
            Nav.from(activity).withExtras(bundle).toUri(finalUrl);
        } else {
            Nav.from(Env.getApplication()).withExtras(bundle).toUri(finalUrl);
        }
        return finalUrl;
    }

    @Override
    public void performUT(int state) {
        if (state == STATE_SEND) {
            TBS.Ext.commitEvent("Page_Extend", 2201,
                    "SendTaoMessage", "Type=" + getUTType(), "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (state == STATE_SHOW) {
            // The show is reported both as a push event with the pushId "agoo^0^"+msgId and as the
            // common ShowTaoMessage event.
            TBS.Ext.commitEvent("Page_Push", 2201,
                    "Page_Push_TBMSGPush_Show", 1, null, "showTime=" + System.currentTimeMillis(), "pushId=agoo^0^" + mMsgId,getImbaBizType());

            TBS.Ext.commitEvent("Page_Extend", 2001,
                    "ShowTaoMessage", "Type=" + getUTType(), "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (state == STATE_CLICK) {
            TBS.Ext.commitEvent("Page_Extend", 2101,
                    "ClickTaoMessage", "Type=" + getUTType(), "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());

            TBS.Ext.commitEvent("Page_Push", 2101,
                    "Page_Push_TBMSGPush_Click", 1, bodyMap == null ? "" : bodyMap.get("url"),
                    "clickTime=" + System.currentTimeMillis(),
                    "pushId=agoo^0^" + mMsgId,"messageId=" + mMsgId, getImbaBizType());

            // A failure in the click report is caught and printed, so the remaining click handling
            // is not interrupted.
            try {
                TaobaoRegister.clickMessage(Env.getApplication(),
                        mMsgId,  JSON.toJSONString(extData));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }else if(state == STATE_DISMISS){
            // Reached through the base dismiss listener, which calls performDismiss and then
            // performUT(STATE_DISMISS).
            try {
                TaobaoRegister.dismissMessage(Env.getApplication(),
                        mMsgId,
                        JSON.toJSONString(extData));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public boolean performNotifyAfter() {
        // Delegates to the base, which only logs, so performNotify returns without waiting for the
        // banner.
        return super.performNotifyAfter();
    }

    @Override
    public String performDismiss() {
        // Returns null; the dismiss report is sent by performUT instead.
        return null;
    }
}
