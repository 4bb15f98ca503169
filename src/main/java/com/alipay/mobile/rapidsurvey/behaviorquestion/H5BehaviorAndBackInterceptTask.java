/*
 * H5 behavior-and-back variant whose performBack does nothing and returns false; for this type,
 * BehaviorQuestion.invite uses BackInterceptInviter.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * 等待H5指定页面行为完成，并且返回时拦截的问卷逻辑
 */
public class H5BehaviorAndBackInterceptTask extends AbstractH5BehaviorAndBackTask {

    public static final String TAG = "[Questionnaire]H5BehaviorAndBackInterceptTask";

    public H5BehaviorAndBackInterceptTask(BehaviorQuestion question, Activity activity) {
        super(question, activity);
    }

    @Override
    public boolean performBack(BehaviorEvent behaviorEvent) {
        return false;
    }

}
