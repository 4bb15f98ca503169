/*
 * On a back press from a native target page, posts the question's invitation to the Columbus work
 * thread after delayTime milliseconds and returns false, leaving the press unclaimed.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * 配置了交互行为+返回按钮的任务，执行后延迟出现问卷邀请
 * 仅对Native页面有效。
 *
 */
public class NativeBehaviorAndBackInviteTask extends AbstractNativeBehaviorAndBackTask {
    public static final String TAG = "[Questionnaire]" + NativeBehaviorAndBackInviteTask.class.getSimpleName();

    public NativeBehaviorAndBackInviteTask(BehaviorQuestion behaviorQuestion, Activity activity) {
        super(behaviorQuestion, activity);
    }

    @Override
    public boolean performBack(BehaviorEvent event) {
        LogUtil.info(TAG, mBehaviorQuestion.delayTime + "ms延迟后出邀约条");
        // The delay counts from the back press, so with delayTime 2000 the invite runs two seconds
        // later, whatever the page state is by then.
        ColumbusWorkThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBehaviorQuestion.onInvite(null, null);
            }
        }, mBehaviorQuestion.delayTime);
        return false;
    }
}
