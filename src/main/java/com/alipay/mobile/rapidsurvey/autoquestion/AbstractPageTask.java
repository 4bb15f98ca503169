/*
 * Shared base for page-bound survey tasks. It holds the question, a weak reference to the watched
 * activity and an event filter that always contains onDestroy. start registers the task with the
 * BehaviorEngine and stop removes it. Subclasses add actions to the filter in their constructors
 * and chain onEvent back here for actions they do not handle.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorTask;
import com.alipay.mobile.rapidsurvey.behavior.EventFilter;

import java.lang.ref.WeakReference;

public abstract class AbstractPageTask implements BehaviorTask {
    public static final String TAG = "[Questionnaire]PageTask";

    public PageQuestion mQuestionInfo;

    /**
     * Weak so the task does not keep the activity alive; get() returns null once it has been
     * collected.
     */
    public WeakReference<Activity> mTargetActivityRef;

    public EventFilter mEventFilter;
    public String triggerPageName;

    // 初始化，子类需要完成切面注册
    public AbstractPageTask(PageQuestion info, Activity activity) {
        mQuestionInfo = info;
        mTargetActivityRef = new WeakReference<Activity>(activity);
        mEventFilter = new EventFilter();

        // 监听destroy事件，页面销毁时触发任务结束
        mEventFilter.addEvent("android.app.Activity.onDestroy()");
    }

    @Override
    public EventFilter getEventFilter() {
        return mEventFilter;
    }

    // 事件处理
    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("android.app.Activity.onDestroy()".equals(event.action)) {
            LogUtil.info(TAG, "收到 activity.onDestory 事件:" + event);
            // Identity check: only the watched activity's destroy ends the task, and a collected
            // reference never matches a live activity.
            if (mTargetActivityRef.get() == event.activity) {
                // 当前页面销毁，任务结束
                stop();
            }
        }
        return false;
    }

    public boolean isTargetPage(BehaviorEvent event) {
        // Matching is delegated to the question's target page using event.value; mTargetPage must
        // have been set by parseInfo, or this throws a NullPointerException.
        return mQuestionInfo.mTargetPage.match(event.value);
    }

    public void setTriggerPageName(String pageName) {
        triggerPageName = pageName;
    }

    // 开始
    public void start() {
        LogUtil.info(TAG, "页面监控task开始:" + this);

        BehaviorEngine.getInstance().addTask(this);
    }

    // 放弃
    public void stop() {
        LogUtil.info(TAG, "页面监控task停止:" + this);

        BehaviorEngine.getInstance().removeTask(this);
    }
}
