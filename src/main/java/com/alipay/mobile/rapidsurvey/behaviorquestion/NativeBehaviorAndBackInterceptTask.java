/*
 * Intercepts the back press on a native target page to request a back-intercept questionnaire.
 * performBack claims the press by returning true, and the result callback later decides whether
 * the user stays on the page or the press is replayed through onBackPressed.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.question.BackInterceptInviter;

/**
 * 配置用户行为+返回按钮时触发的拦截问卷任务
 * 仅对Native页面有效。
 *
 */
public class NativeBehaviorAndBackInterceptTask extends AbstractNativeBehaviorAndBackTask {
    public static final String TAG = "[Questionnaire]" + NativeBehaviorAndBackInterceptTask.class.getSimpleName();

    public NativeBehaviorAndBackInterceptTask(BehaviorQuestion behaviorQuestion, Activity activity) {
        super(behaviorQuestion, activity);
    }

    @Override
    public boolean performBack(BehaviorEvent event) {
        // With the activity already collected there is nothing to intercept, so the press is left
        // unclaimed.
        if (mTargetActivityRef.get() == null) {
            return false;
        }
        LogUtil.info(TAG, "触发native自动拦截问卷");
        new BackInterceptInviter().tryRequestQuestion(mBehaviorQuestion, mTargetActivityRef.get(), null, new RapidSurveyCallback() {
            @Override
            public void onResult(RapidSurveyResult result) {
                LogUtil.info(TAG, "自动拦截问卷结果:" + result.code);
                // Codes 101, 102 and 107 keep the user on the page. Any other code replays the
                // back press, which is skipped when the activity is gone or already finishing.
                if (result.code == 101
                        || result.code == 102
                        || result.code == 107) {
                    // 这些结果下停止退出页面
                } else {
                    Activity activity = mTargetActivityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        // 否则回调继续退出
                        LogUtil.info(TAG, "回调activity.onBackPressed():" + activity);
                        activity.onBackPressed();
                    }
                }
            }
        });
        return true;
    }
}
