/*
 * Back-invite question. It builds a non-blocking native or H5 back task from the target page type,
 * but creates none while the cashier state is either mini pay notification. It invites with a
 * CommonInviter on the given or top activity. parseInfo adds delayTime and narrows
 * blackListExemption.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.SurveyCashierHelper;
import com.alipay.mobile.rapidsurvey.question.CommonInviter;
import com.alipay.mobile.rapidsurvey.question.Page;

import org.json.JSONObject;

/**
 * 带有拦截点的页面后退邀约问卷
 */
public class PageBackInviteQuestion extends PageBackQuestion {
    /**
     * The 300 ms default holds only when parseInfo gets null; a config object without delayTime
     * sets 500.
     */
    public long delayTime = 300; // 延迟多少毫秒开启 back 邀约

    public PageBackInviteQuestion(String id, int level) {
        super(id, level);
    }

    /**
     * 创建任务：
     * 不同的页面类型 && 问题信息，因此返回不同的任务
     */
    @Override
    public AbstractPageTask createTask(String pageId, Activity top) {
        String lastCashierStatus = SurveyCashierHelper.getCashierState();
        // Either cashier state returns null, so no task is created whatever the page type.
        if (!"KEnterMiniPayViewNotification".equals(lastCashierStatus) && !"KEnterMiniPayViewNotificationTest".equals(lastCashierStatus)) {
            Page targetPage = mTargetPage;
            if (targetPage != null && "view".equals(targetPage.type)) {
                return new NativeBackInviteTask(this, top);
            } else if (targetPage != null && "h5".equals(targetPage.type)) {
                return new H5BackInviteTask(this, top);
            } else {
                return null;
            }
        } else {
            LogUtil.info("[Questionnaire]Question", "收银验密页面打开，不触发返回弱打扰问卷任务");
            return null;
        }
    }

    /**
     * 后退邀约
     */
    @Override
    public void invite(Activity top, RapidSurveyCallback callback) {
        // A null activity falls back to the current top one. If that is also missing or finishing,
        // no survey is requested and the callback is never called.
        if (top == null) {
            Activity activity = CommonResolver.getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                top = activity;
            } else {
                return;
            }
        }

        LogUtil.info("[Questionnaire]Question", "延迟时间到，topActivity:" + top);
        CommonInviter inviter = new CommonInviter();
        inviter.tryRequestQuestion(this, top, null, callback);
    }

    @Override
    public void parseInfo(JSONObject info) {
        super.parseInfo(info);

        if (info != null){
            // 处理delayTime
            delayTime = info.optInt("delayTime", 500);
        }

        // Any nonzero exemption becomes 2, so 1 and 5 both end as 2, while 0 stays 0.
        if (blackListExemption != 0) {
            blackListExemption = 2;
        }
    }
}
