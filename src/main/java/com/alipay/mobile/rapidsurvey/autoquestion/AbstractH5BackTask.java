/*
 * Base for tasks that react to an H5 page going back. The constructor adds the h5PageBack action
 * to the inherited filter. When such an event's value matches the question's target page, onEvent
 * stops the task and hands the event to the subclass's performBack. Every other action falls
 * through to the parent.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public abstract class AbstractH5BackTask extends AbstractPageTask {
    public static final String TAG = "[Questionnaire]H5BackTask";

    public RapidSurveyCallback mExternalCallback;

    public AbstractH5BackTask(PageQuestion info, Activity activity) {
        super(info, activity);
        mEventFilter.addEvent("com.alipay.mobile.nebula.h5PageBack");
    }

    // h5后退动作
    public abstract boolean performBack(BehaviorEvent event);

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("com.alipay.mobile.nebula.h5PageBack".equals(event.action)) {
            LogUtil.info(TAG, "收到h5后退事件:" + event);
            if (isTargetPage(event)) {
                // 任务完成了
                stop();

                // 通知h5后退
                return performBack(event);
            }
        } else {
            return super.onEvent(event);
        }
        // Reached only for an h5PageBack event that does not match the target page, so the task
        // stays registered and waits for the next one.
        return false;
    }

    public void setExternalCallback(RapidSurveyCallback external) {
        mExternalCallback = external;
    }
}
