/*
 * Inviter for targeted questions that skips the invitation layer, opens the survey page at once,
 * then records an impression.
 */
package com.alipay.mobile.rapidsurvey.targetedquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.question.Question;

/**
 * 精准运营拦截返回但不显示弹框
 */
public class BackInterceptWithoutFloatTargetedInviter extends TargetedInviter{

    public static final String TAG = "[Questionnaire]BackInterceptWithoutFloatTargetedInviter";
    
    /**
     * 不显示邀约浮层，直接打开页面
     */
    @Override
    public void showInvitation(Question q, final Activity act, RapidSurveyCallback callback) throws Exception {

        LogUtil.info(TAG, "无邀约的精准运营，直接起页面");
        
        // Must be set before onUserAccept, which starts the activity with mTargetedInfo rather
        // than the passed question; on a new inviter it is null.
        mTargetedInfo = (TargetedQuestion) q;
        this.onUserAccept(act, q, callback);
        
        mTargetedInfo.onImpresion();
    }
    
    @Override
    public int getInvitationType() {
        return 2;
    }
}
