/*
 * Stay task for H5 pages and tiny apps that treats loading another URL as user activity. Depending
 * on isTinyApp it listens for openTinyApp or h5PageDoLoadUrl. A load whose value does not start
 * with the target page name sets IsUrlChanged and stops the task. That flag also makes
 * isTargetPageInstance false from then on.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

public class H5PageStayTask extends PageStayTask {
    public static final String TAG = "[Questionnaire]H5PageStayTask";

    public boolean IsUrlChanged = false; // 页面是否发生改变

    public H5PageStayTask(PageQuestion info, Activity activity) {
        super(info, activity);

        // 监听H5页面加载事件
        if (info.isTinyApp) {
            mEventFilter.addEvent("com.alipay.mobile.nebula.openTinyApp");
        } else {
            mEventFilter.addEvent("com.alipay.mobile.nebula.h5PageDoLoadUrl");
        }
    }

    @Override
    public boolean isTargetPageInstance() {
        // url没发生变化，才认为是有效的页面实例
        return super.isTargetPageInstance() && !IsUrlChanged;
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("com.alipay.mobile.nebula.openTinyApp".equals(event.action)
                || "com.alipay.mobile.nebula.h5PageDoLoadUrl".equals(event.action)) {
            LogUtil.info(TAG, "收到页面加载事件:" + event);

            if (!TextUtils.isEmpty(event.value) && !event.value.startsWith(mQuestionInfo.mTargetPage.name)) {
                // url发生改变，视为有操作
                LogUtil.info(TAG, "url发生改变，认定为有操作");
                IsUrlChanged = true;

                stop();
            }
        } else {
            return super.onEvent(event);
        }

        return false;
    }

    @Override
    public void start() {
        super.start();

        // Called after super.start(), so the task is already registered with the engine when the
        // helper receives the empty string.
        RapidSurveyHelper.updateApp2HomeShow("");
    }
}
