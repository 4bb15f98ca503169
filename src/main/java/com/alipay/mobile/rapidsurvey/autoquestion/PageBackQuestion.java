/*
 * Back-intercept question. It builds a blocking native or H5 back task from the target page type
 * and invites through a BackInterceptInviter. parseInfo reads interceptpoint the same way the
 * parent does, defaulting to onBackPress.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.question.BackInterceptInviter;
import com.alipay.mobile.rapidsurvey.question.Page;

import org.json.JSONObject;

/**
 * 带有拦截点的页面后退拦截问卷
 */
public class PageBackQuestion extends PageQuestion {
    public PageBackQuestion(String id, int level) {
        super(id, level);
    }

    /**
     * 创建任务：
     * 不同的页面类型 && 问题信息，因此返回不同的任务
     */
    @Override
    public AbstractPageTask createTask(String pageId, Activity top) {
        Page targetPage = mTargetPage;
        // Type view gives a native task and h5 an H5 task; any other type, or no target page,
        // gives null.
        if (targetPage != null && "view".equals(targetPage.type)) {
            return new NativeBackInterceptTask(this, top);
        } else if (targetPage != null && "h5".equals(targetPage.type)) {
            return new H5BackInterceptTask(this, top);
        } else {
            return null;
        }
    }

    /**
     * 后退拦截邀约
     */
    @Override
    public void invite(Activity top, RapidSurveyCallback callback) {
        // Unlike the invite variant, top is passed on as given, even when null.
        BackInterceptInviter inviter = new BackInterceptInviter();
        inviter.tryRequestQuestion(this, top, null, callback);
    }

    @Override
    public void parseInfo(JSONObject info) {
        super.parseInfo(info);

        // 提取拦截点
        if (info != null){
            JSONObject andInfo = info.optJSONObject("android");
            if (andInfo != null){
                JSONObject targetPageInfo = andInfo.optJSONObject("targetpage");
                if (targetPageInfo != null){
                    // Reads the same field with the same default as the parent's parseInfo, so
                    // interceptPoint ends with the same value.
                    String point = targetPageInfo.optString("interceptpoint");
                    // 未配置拦截点时，默认拦截 onBackPress
                    interceptPoint = TextUtils.isEmpty(point) ? "onBackPress" : point;
                }
            }
        }
    }
}
