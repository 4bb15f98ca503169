/*
 * Shows the invitation as a modal in-process activity. The callback is stored in RapidSurveyHelper
 * before the activity starts, so a later result, such as one relayed by LiteProcessResolver's
 * handler, reaches it. Reports type 1 and never auto-dismisses.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;

import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;

/**
 * 模态浮层邀约实现类
 */
public class BackInterceptInviter extends CommonInviter {

    @Override
    public void showInvitation(Question question, Activity activity, RapidSurveyCallback callback) throws Exception {
        RapidSurveyHelper.updateQuestionCallback(callback);
        RapidSurveyHelper.startInProcessActivity(activity, question);
    }

    @Override
    public int getInvitationType() {
        return 1;
    }
    
    @Override
    public boolean isAutoDismiss() {
        return false;
    }
}
