/*
 * Drives the inherited stay timer from H5 page events. The constructor adds the page-resume event
 * and one load event to the filter: openTinyApp when the question targets a tiny app, openUrl
 * otherwise. onEvent records each of these events and starts timing when the event's page is the
 * target, while every other action falls through to the parent.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * 配置H5交互行为+满足页面停留时长时触发的任务
 *
 */
public class H5BehaviorAndStayTask extends BehaviorAndStayTask {
    public static final String TAG = "[Questionnaire]" + H5BehaviorAndStayTask.class.getSimpleName();

    public H5BehaviorAndStayTask(BehaviorQuestion behaviorQuestion, Activity activity) {
        super(behaviorQuestion, activity);

        mEventFilter.addEvent("com.alipay.mobile.nebula.h5PageResume");
        if (mBehaviorQuestion.isTinyApp) {
            mEventFilter.addEvent("com.alipay.mobile.nebula.openTinyApp");
        } else {
            mEventFilter.addEvent("com.alipay.mobile.nebula.openUrl");
        }
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("com.alipay.mobile.nebula.openTinyApp".equals(event.action)) {
            LogUtil.info(TAG, "收到小程序加载事件:" + event);
            recordBehavior(event);
            // 目标小程序加载事件，开始停留计时
            if (isTargetPage(event)) {
                startOperationTimer();
            } else {
                // Loading any other page stops the timer, so time spent elsewhere does not count
                // toward the stay.
                stopOperationTimer();
            }
            return false;
        } else if ("com.alipay.mobile.nebula.openUrl".equals(event.action)) {
            LogUtil.info(TAG, "收到h5加载事件:" + event);
            recordBehavior(event);
            // 目标H5加载事件，开始停留计时
            if (isTargetPage(event)) {
                startOperationTimer();
            } else {
                stopOperationTimer();
            }
            return false;
        } else if ("com.alipay.mobile.nebula.h5PageResume".equals(event.action)) {
            LogUtil.info(TAG, "收到 H5Page.resume 事件:" + event);
            recordBehavior(event);
            // 目标H5回到前台事件，开始停留计时
            if (isTargetPage(event)) {
                // A resume only starts the timer, and a non-target resume leaves the timer as it
                // is.
                startOperationTimer();
            }
            return false;
        }
        return super.onEvent(event);
    }
}
