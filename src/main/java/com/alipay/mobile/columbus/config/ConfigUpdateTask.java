/*
 * Listens for activity resume behavior events and asks the ConfigService singleton to load
 * configuration on each one, relying on loadConfig's own throttle to limit fetches.
 */
package com.alipay.mobile.columbus.config;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorTask;
import com.alipay.mobile.rapidsurvey.behavior.EventFilter;

public class ConfigUpdateTask implements BehaviorTask {
    public final static String TAG = "[Questionnaire]ConfigUpdateTask";
    public EventFilter mEventFilter;

    /**
     * The filter subscribes only to the onResume action string, which onEvent checks again before
     * acting.
     */
    public ConfigUpdateTask() {
        mEventFilter = new EventFilter();
        mEventFilter.addEvent("android.app.Activity.onResume()");
    }

    @Override
    public EventFilter getEventFilter() {
        return mEventFilter;
    }


    @Override
    public boolean onEvent(BehaviorEvent behaviorEvent) {
        if ("android.app.Activity.onResume()".equals(behaviorEvent.action)) {
            LogUtil.info(TAG, "收到 activity.onResume 事件:" + behaviorEvent);
            ConfigService.getInstance().loadConfig();
        }
        return false;
    }
}
