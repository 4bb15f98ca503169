package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.question.TaskTrigger;

/**
 * tab 停留触发
 */
public class TabStayTask extends NativePageStayTask {
    public static final String TAG = "[Questionnaire]TabStayTask";

    public TabStayTask(PageQuestion pageQuestion, Activity targetActivity) {
        super(pageQuestion, targetActivity);
        // Tab changes don't create activities, so tab switches are followed through this event
        // instead.
        mEventFilter.addEvent("com.alipay.mobile.LAUNCHER_TAB_CHANGED");
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if("com.alipay.mobile.LAUNCHER_TAB_CHANGED".equals(event.action)){
            LogUtil.info(TAG, "收到 LAUNCHER_TAB_CHANGED 事件:" + event);
            // tab切换事件，如果不是目标tab，清理task
            if(!isTargetPage(event)){
                stop();
            }
        }
        return super.onEvent(event);
    }

    @Override
    public void stop() {
        // Clears the TaskTrigger slot after stopping so newTask won't stop this task again; the
        // slot is only cleared while it still holds this task.
        super.stop();
        if (TaskTrigger.getsInstance().mLastTabTask == this) {
            TaskTrigger.getsInstance().mLastTabTask = null;
        }
    }
}
