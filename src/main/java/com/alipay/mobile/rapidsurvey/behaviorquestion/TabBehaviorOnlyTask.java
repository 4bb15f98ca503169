/*
 * Tab variant of the behavior-only task: leaving for a non-target tab or pausing the tab stops it,
 * and stop also clears TaskTrigger's mLastTabTask.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.question.TaskTrigger;

/**
 * Tab页面任务，用于交互操作问卷邀请任务
 */
public class TabBehaviorOnlyTask extends BehaviorOnlyTask {
    public static final String TAG = "[Questionnaire]" + TabBehaviorOnlyTask.class.getSimpleName();

    public TabBehaviorOnlyTask(BehaviorQuestion behaviorQuestion, Activity activity) {
        super(behaviorQuestion, activity);

        mEventFilter.addEvent("com.alipay.mobile.LAUNCHER_TAB_CHANGED");
        mEventFilter.addEvent("com.alipay.mobile.LAUNCHER_TAB_PAUSE");
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        // The tab-change branch has no return, so after an optional stop the event still goes to
        // the parent's onEvent. This differs from the pause branch and from
        // TabBehaviorAndStayTask.
        if ("com.alipay.mobile.LAUNCHER_TAB_CHANGED".equals(event.action)) {
            LogUtil.info(TAG, "收到 LAUNCHER_TAB_CHANGED 事件:" + event);
            // 如果切换到非目标page
            if (!isTargetPage(event)) {
                stop();
            }
        } else if ("com.alipay.mobile.LAUNCHER_TAB_PAUSE".equals(event.action)) {
            LogUtil.info(TAG, "收到 LAUNCHER_TAB_PAUSE 事件:" + event);
            // 回到后台
            stop();
            return false;
        }

        return super.onEvent(event);
    }

    @Override
    public void stop() {
        super.stop();
        // Cleared after super.stop() on every stop, so the trigger drops its reference to this
        // task.
        TaskTrigger.getsInstance().mLastTabTask = null;
    }

}
