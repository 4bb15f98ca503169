/*
 * H5 back task that lets the back proceed. Once a matching back event has stopped it, it schedules
 * an invitation on the Columbus work thread after the question's delayTime.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public class H5BackInviteTask extends AbstractH5BackTask {

    public static final String TAG = "[Questionnaire]H5BackInviteTask";

    public H5BackInviteTask(PageQuestion info, Activity activity) {
        super(info, activity);
    }

    @Override
    public boolean performBack(BehaviorEvent event) {
        if (mQuestionInfo instanceof PageBackInviteQuestion) {
            // 间隔一段时间后再弹窗
            final PageBackInviteQuestion hybridInfo = (PageBackInviteQuestion) mQuestionInfo;
            LogUtil.info(TAG, hybridInfo.delayTime + "ms延迟后出邀约条");

            // Runs after the delay on the work thread, so the top activity is looked up then, not
            // taken from the page that went back. onInvite receives whatever that lookup returns.
            ColumbusWorkThread.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity top = CommonResolver.getTopActivity();
                    hybridInfo.onInvite(top, mExternalCallback);
                }
            }, hybridInfo.delayTime);
        }

        // 对h5的后退事件不进行拦截
        return false;
    }
}
