/*
 * H5 behavior-and-back variant that, on back, schedules the question's onInvite after delayTime
 * milliseconds on the work thread handler.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * 等待h5指定页面行为完成，并且返回时出问卷的逻辑
 */

public class H5BehaviorAndBackInviteTask extends AbstractH5BehaviorAndBackTask {

    public static final String TAG = "[Questionnaire]H5BehaviorAndBackInviteTask";

    public H5BehaviorAndBackInviteTask(BehaviorQuestion question, Activity activity) {
        super(question, activity);
    }

    @Override
    public boolean performBack(BehaviorEvent behaviorEvent) {
        LogUtil.info(TAG, "" + (mBehaviorQuestion.delayTime) + "ms延迟后出邀约条");
        ColumbusWorkThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBehaviorQuestion.onInvite(null,null);
            }
        }, mBehaviorQuestion.delayTime);
        // Returns false as soon as the invite is scheduled; the invite itself runs later, with
        // null activity and callback.
        return false;
    }
}
