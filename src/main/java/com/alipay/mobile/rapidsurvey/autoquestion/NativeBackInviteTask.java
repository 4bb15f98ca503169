/*
 * Native back task that never blocks the user. A back, finish or title bar click proceeds as
 * usual. An invitation is then scheduled on the Columbus work thread after delayTime, on whatever
 * activity is on top when the delay ends.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public class NativeBackInviteTask extends AbstractNativeBackTask {
    public static final String TAG = "[Questionnaire]NativeBackInviteTask";

    public NativeBackInviteTask(PageQuestion info, Activity activity) {
        super(info, activity);
    }

    private void tryInviteDelayed() {
        // Only PageBackInviteQuestion carries delayTime; for any other question type nothing is
        // scheduled.
        if (mQuestionInfo instanceof PageBackInviteQuestion) {
            // 间隔一段时间后再弹窗
            final PageBackInviteQuestion nativeInfo = (PageBackInviteQuestion) mQuestionInfo;
            LogUtil.info(TAG, nativeInfo.delayTime + "ms延迟后出邀约条");

            ColumbusWorkThread.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity top = CommonResolver.getTopActivity();
                    nativeInfo.onInvite(top, mExternalCallback);
                }
            }, nativeInfo.delayTime);
        }
    }

    @Override
    public void onTitleBarClick(View.OnClickListener listener, View v) {
        // The original click runs first, so the page may already be closing when the delayed
        // invitation fires.
        if (listener != null) {
            listener.onClick(v);
        }

        tryInviteDelayed();
    }

    @Override
    public boolean performBack(BehaviorEvent event) {
        tryInviteDelayed();

        // activity后退不进行拦截
        return false;
    }
}
