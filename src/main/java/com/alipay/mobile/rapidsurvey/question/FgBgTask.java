/*
 * Base behavior task that reacts to the app going to the background or coming back to the
 * foreground. The constructor registers both framework actions in its filter, start and stop add
 * the task to or remove it from the BehaviorEngine singleton, and onEvent dispatches matching
 * actions to the empty onForeground and onBackground hooks, which subclasses can override.
 */
package com.alipay.mobile.rapidsurvey.question;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorTask;
import com.alipay.mobile.rapidsurvey.behavior.EventFilter;

public class FgBgTask implements BehaviorTask {

    public static final String TAG = "[Questionnaire]FgBgTask";

    public EventFilter mEventFilter;

    @Override
    public EventFilter getEventFilter() {
        return mEventFilter;
    }

    @Override
    public boolean onEvent(BehaviorEvent behaviorEvent) {
        if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(behaviorEvent.action)) {
            LogUtil.info(TAG, "收到压后台事件:" + behaviorEvent);
            onBackground();
        } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equals(behaviorEvent.action)) {
            LogUtil.info(TAG, "收到回前台事件:" + behaviorEvent);
            onForeground();
        }
        // Returns false whether or not the action matched.
        return false;
    }

    public void start() {
        BehaviorEngine.getInstance().addTask(this);

    }

    public void stop() {
        BehaviorEngine.getInstance().removeTask(this);
    }

    public void onForeground() {

    }

    public void onBackground() {

    }

    public FgBgTask() {
        mEventFilter = new EventFilter();
        mEventFilter.addEvent("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND");
        mEventFilter.addEvent("com.alipay.mobile.framework.USERLEAVEHINT");
    }

}
