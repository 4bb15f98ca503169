/*
 * Handles a native trigger activity. Resuming that same activity after leaving counts as returning
 * home. Any auto-click cancels the stay-home countdown and unsubscribes this task from further
 * clicks. Other events go to the parent handler.
 */
package com.alipay.mobile.rapidsurvey.experience;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.autoquestion.PageQuestion;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * @Description: 体验监测Native处理任务
 */
public class NativeExperienceTask extends ExperienceTask {
    public static final String TAG = "[Questionnaire]NativeExperienceTask";

    public NativeExperienceTask(PageQuestion rapidSurveyQuestionInfo, Activity targetActivity) {
        super(rapidSurveyQuestionInfo, targetActivity);
        // 监听Activity onResume事件
        mEventFilter.addEvent("android.app.Activity.onResume()");
        // 监听点击事件
        mEventFilter.addEvent("behavior.autoclick");
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("android.app.Activity.onResume()".equals(event.action)) {
            // Activity回到前台
            LogUtil.info(TAG, "收到 activity.onResume 事件:" + event);
            // This is a reference comparison, so a new instance of the same activity class does
            // not count as returning.
            if (mTargetActivityRef.get() == event.activity && !mIsHome) {
                onHomeReturn();
            }
        } else if ("behavior.autoclick".equals(event.action)) {
            // 点击事件
            LogUtil.info(TAG, "收到 autoclick 事件:" + event);
            // A click means the user acted, so the no-operation rule is dropped for good, since
            // stopping nulls the timer. Removing the subscription means later clicks no longer
            // reach this task.
            stopHomeStayTimer();
            BehaviorEngine.getInstance().removeTaskForEvent("behavior.autoclick", this);
        } else {
            return super.onEvent(event);
        }
        return false;
    }
}
