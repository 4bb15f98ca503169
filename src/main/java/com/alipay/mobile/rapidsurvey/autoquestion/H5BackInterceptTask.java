/*
 * H5 back task whose performBack does nothing and returns false, so a matching back event only
 * stops the task and shows no survey.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public class H5BackInterceptTask extends AbstractH5BackTask {
    public static final String TAG = "[Questionnaire]H5BackInterceptTask";

    public H5BackInterceptTask(PageQuestion info, Activity activity) {
        super(info, activity);
    }

    @Override
    public boolean performBack(BehaviorEvent event) {
        return false;
    }
}
