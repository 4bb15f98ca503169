/*
 * Base for tasks that react to a native activity leaving, with the hook chosen by the question's
 * interceptPoint. For onBackPress and finish it adds an activity event to the filter. For titlebar
 * it swaps the click listener of the title bar back button on the UI thread. Either path stops the
 * task before calling the subclass hook: performBack for events and onTitleBarClick for clicks.
 * The click hook also gets the original listener, so the subclass can still run it.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.WidgetResolver;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.SurveyReflector;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public abstract class AbstractNativeBackTask extends AbstractPageTask {
    public static final String TAG = "[Questionnaire]NativeBackTask";

    public RapidSurveyCallback mExternalCallback;

    public AbstractNativeBackTask(PageQuestion info, Activity activity) {
        super(info, activity);
        // Runs after the parent constructor so mQuestionInfo and mEventFilter already exist. Any
        // other interceptPoint, or titlebar with a null activity, leaves only the destroy event
        // registered.
        initInterceptPoint(activity);
    }

    /**
     * If the activity was collected or is finishing, the task stops instead of hooking. A missing
     * back button leaves the task running with only its destroy event.
     */
    private void hookTitlebar() {
        Activity top = mTargetActivityRef.get();
        if (top != null && !top.isFinishing()) {
            LogUtil.info(TAG, "替换titlebar返回按钮");

            View backView = WidgetResolver.getTitlebarBackButton(top);
            if (backView != null) {
                replaceOnClickListener(backView);
            }
        } else {
            stop();
        }
    }

    /**
     * 初始化，然后进行hook
     */
    private void initInterceptPoint(Activity activity) {
        if ("onBackPress".equals(mQuestionInfo.interceptPoint)) {
            LogUtil.info(TAG, "注册onBackPress切面");

            mEventFilter.addEvent("android.app.Activity.onBackPressed()");
        } else if ("finish".equals(mQuestionInfo.interceptPoint)) {
            LogUtil.info(TAG, "注册finish切面");

            mEventFilter.addEvent("android.app.Activity.finish()");
        } else if ("titlebar".equals(mQuestionInfo.interceptPoint)
                && activity != null) {

            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // hook may land after the constructor has returned.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hookTitlebar();
                }
            });
        }
    }

    /**
     * 替换OnClickListener
     */
    private void replaceOnClickListener(View v) {
        // 获取原有的listener
        final View.OnClickListener listener = SurveyReflector.getInstance().getOnClickListener(v);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stop();

                onTitleBarClick(listener, v);
            }
        });
    }

    // titlebar点击事件拦截
    public abstract void onTitleBarClick(View.OnClickListener listener, View v);

    // activity后退动作
    public abstract boolean performBack(BehaviorEvent event);

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("android.app.Activity.onBackPressed()".equals(event.action)
                || "android.app.Activity.finish()".equals(event.action)) {
            LogUtil.info(TAG, "收到 activity 后退事件:" + event);
            // Compared by identity, so a back or finish on another activity returns false and
            // leaves the task active.
            if (mTargetActivityRef.get() == event.activity) {
                // 任务完成了
                stop();

                // 通知activity后退
                return performBack(event);
            }
        } else {
            return super.onEvent(event);
        }
        return false;
    }

    public void setExternalCallback(RapidSurveyCallback external) {
        mExternalCallback = external;
    }
}
