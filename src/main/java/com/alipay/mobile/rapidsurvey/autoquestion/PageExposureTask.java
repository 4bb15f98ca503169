/*
 * Exposure task that invites at once on start with reason arrive. Because start is overridden
 * without calling super, the task never registers with the behavior engine.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

public class PageExposureTask extends AbstractPageTask {
    public PageExposureTask(PageQuestion info, Activity activity) {
        super(info, activity);
    }

    // 任务开始，进行邀约
    @Override
    public void start() {
        mQuestionInfo.triggerReason = "arrive";
        mQuestionInfo.onInvite(mTargetActivityRef.get(), null);
    }
}
