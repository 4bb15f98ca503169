/*
 * Applies the stay-timer task to a launcher tab and stops it when the user switches to a
 * non-target tab or the tab pauses. Both tab events return false without reaching the parent, and
 * stop also clears the shared TaskTrigger's mLastTabTask.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.question.TaskTrigger;

/**
 * Tab页面停留满指定时长问卷邀请任务
 *
 */
public class TabBehaviorAndStayTask extends BehaviorAndStayTask {
    public static final String TAG = "[Questionnaire]" + TabBehaviorAndStayTask.class.getSimpleName();

    public TabBehaviorAndStayTask(BehaviorQuestion behaviorQuestion, Activity activity) {
        super(behaviorQuestion, activity);

        mEventFilter.addEvent("com.alipay.mobile.LAUNCHER_TAB_CHANGED");
        mEventFilter.addEvent("com.alipay.mobile.LAUNCHER_TAB_PAUSE");
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("com.alipay.mobile.LAUNCHER_TAB_CHANGED".equals(event.action)) {
            LogUtil.info(TAG, "收到 LAUNCHER_TAB_CHANGED 事件:" + event);
            // 如果切换到非目标page
            if (!isTargetPage(event)) {
                stop();
            }
            // A switch onto the target tab is consumed here without starting or stopping anything.
            return false;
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
        // Runs on every stop, whether it comes from a tab event or any other caller, so the
        // trigger drops its reference to this task.
        TaskTrigger.getsInstance().mLastTabTask = null;
    }
}
