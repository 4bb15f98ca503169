/*
 * Native back task that holds the user on the page to show a survey. On a back or finish event it
 * starts invite and returns true. On a title bar click it starts onInvite, which defers the
 * original click. Depending on the result code, the original action is replayed: onBackPressed,
 * finish or the saved listener. Every result is then passed to the external callback if one is
 * set.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public class NativeBackInterceptTask extends AbstractNativeBackTask {
    public static final String TAG = "[Questionnaire]NativeBackInterceptTask";

    public NativeBackInterceptTask(PageQuestion info, Activity activity) {
        super(info, activity);
    }

    @Override
    public void onTitleBarClick(final View.OnClickListener listener, final View v) {
        // 开始拦截
        mQuestionInfo.onInvite(mTargetActivityRef.get(), new RapidSurveyCallback() {
            @Override
            public void onResult(RapidSurveyResult result) {
                LogUtil.info(TAG, "titlebar自动拦截问卷结果:" + result.code);
                // Codes 101 and 102 suppress the original click. Any other code, for example 103,
                // runs the saved listener with the same view.
                if (result.code != 101
                        && result.code != 102) {
                    // 对于点了提交问卷，屏蔽后续动作
                    LogUtil.info(TAG, "回调原来OnClickListener:" + listener);

                    // 回调原有的listener
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }

                // 对外回调
                if (mExternalCallback != null) {
                    mExternalCallback.onResult(result);
                }
            }
        });
    }

    @Override
    public boolean performBack(final BehaviorEvent event) {
        Activity top = mTargetActivityRef.get();
        // Without the activity no survey is shown, and false lets the event continue.
        if (top == null) {
            return false;
        }

        // 开始拦截
        mQuestionInfo.invite(top, new RapidSurveyCallback() {
            @Override
            public void onResult(RapidSurveyResult result) {
                LogUtil.info(TAG, event.action + "自动拦截问卷结果:" + result.code);
                // Here 107 also suppresses the replay, unlike the title bar path, which checks
                // only 101 and 102.
                if (result.code != 101
                        && result.code != 102
                        && result.code != 107) {
                    // 对于点了提交问卷，屏蔽后续动作
                    // 回调原有的onBackPress && finish
                    if ("android.app.Activity.onBackPressed()".equals(event.action)) {
                        // Fetched again because the result may arrive after the activity has been
                        // collected. Replaying onBackPressed does not re-enter this task, because
                        // onEvent already stopped it.
                        Activity check = mTargetActivityRef.get();
                        if (check != null) {
                            LogUtil.info(TAG, "回调activity.onBackPressed():" + check);
                            check.onBackPressed();
                        }
                    } else {
                        Activity check = mTargetActivityRef.get();
                        if (check != null) {
                            LogUtil.info(TAG, "回调activity.finish():" + check);
                            check.finish();
                        }
                    }
                }

                // 对外回调
                if (mExternalCallback != null) {
                    mExternalCallback.onResult(result);
                }
            }
        });

        // Returned at once, before the survey result is known.
        return true;
    }
}
