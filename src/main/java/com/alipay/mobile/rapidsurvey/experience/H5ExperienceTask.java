/*
 * Handles an H5 trigger page. It decides leaving and returning from page-load and page-resume
 * events by testing each event URL against the trigger page's match rule. Loading a non-matching
 * URL while on home counts as leaving, and loading or resuming a matching URL after leaving counts
 * as returning. Every event is then passed to the parent, so end-page and activity checks still
 * run.
 */
package com.alipay.mobile.rapidsurvey.experience;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.autoquestion.PageQuestion;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * @Description: 体验监测H5处理任务
 */
public class H5ExperienceTask extends ExperienceTask {
    public static final String TAG = "[Questionnaire]H5ExperienceTask";

    public H5ExperienceTask(PageQuestion rapidSurveyQuestionInfo, Activity targetActivity) {
        super(rapidSurveyQuestionInfo, targetActivity);
        // 页面url加载
        mEventFilter.addEvent("com.alipay.mobile.nebula.h5PageDoLoadUrl");
        // 页面回到前台
        mEventFilter.addEvent("com.alipay.mobile.nebula.h5PageResume");
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("com.alipay.mobile.nebula.h5PageDoLoadUrl".equals(event.action)) {
            // 加载url
            LogUtil.info(TAG, "收到页面加载事件:" + event);
            // 判断是否目标Url
            if (mTriggerPage.match(event.value)) {
                LogUtil.info(TAG, "LOAD_URL, url匹配到首页，url是否曾经变过:" + (!mIsHome));
                if (!mIsHome) {
                    // url曾经变过，重新回到首页
                    onHomeReturn();
                }
            } else {
                LogUtil.info(TAG, "url发生改变，认定为有操作");
                // h5有跳转时
                if (mIsHome) {
                    LogUtil.info(TAG, "url首次从首页发生改变");
                    onHomeLeave();
                }
            }
        } else if ("com.alipay.mobile.nebula.h5PageResume".equals(event.action)) {
            // A resume of a non-matching page is ignored; unlike a load, it never counts as
            // leaving.
            if (mTriggerPage.match(event.value)) {
                LogUtil.info(TAG, "PAGE_RESUME, url匹配到首页，url是否曾经变过:" + (!mIsHome));
                if (!mIsHome) {
                    onHomeReturn();
                }
            }
        }
        // Even the two events handled above fall through here, so a loaded URL can also match an
        // end page.
        return super.onEvent(event);
    }
}
