/*
 * Skips the invitation step: showInvitation goes straight to onUserAccept, as if the user had
 * accepted. Reports type 2 and keeps the parent's no-auto-dismiss behaviour.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;

/**
 * 拦截返回键直接弹问卷实现类
 */
public class BackInterceptWithoutFloatInviter extends BackInterceptInviter {

    @Override
    public void showInvitation(Question question, Activity activity, RapidSurveyCallback callback) throws Exception {
        LogUtil.info("[Questionnaire]CommonInviter", "无邀约流程拦截问卷，直接打开问卷");
        onUserAccept(activity, question, callback);
    }

    @Override
    public int getInvitationType() {
        return 2;
    }
}
