/*
 * Stay task for native pages that stops as soon as an autoclick behavior event arrives, treating
 * any click as activity. All other actions go to PageStayTask.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public class NativePageStayTask extends PageStayTask{
    public static final String TAG = "[Questionnaire]NativePageStayTask";
    public NativePageStayTask(PageQuestion info, Activity activity) {
        super(info, activity);

        // 监听点击控件
        mEventFilter.addEvent("behavior.autoclick");
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("behavior.autoclick".equals(event.action)) {
            LogUtil.info(TAG, "收到 autoclick 事件:" + event);
            // The event's activity is not compared, so an autoclick from any page stops this task.
            stop();
        } else {
            return super.onEvent(event);
        }

        return false;
    }
}
