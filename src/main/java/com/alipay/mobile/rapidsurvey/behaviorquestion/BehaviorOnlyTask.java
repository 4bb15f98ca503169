/*
 * Invites after the expected behavior path is fully matched: it stops the task, which also logs
 * the recorded path, then posts onInvite to the work thread handler after the question's delayTime
 * milliseconds.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.LogUtil;

/**
 * 用户行为匹配成功后延迟出邀约条
 */

public class BehaviorOnlyTask extends BehaviorMatchTask {


    public static final String TAG = "[Questionnaire]BehaviorOnlyTask";

    public BehaviorOnlyTask(BehaviorQuestion question, Activity activity) {
        super(question, activity);
    }

    @Override
    public void onMatchSuccess() {
        LogUtil.info(TAG, "only_behavior 匹配成功");
        stop();
        ColumbusWorkThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBehaviorQuestion.onInvite(null,null);
            }
        }, mBehaviorQuestion.delayTime);
    }

}
