/*
 * Base page question, used as is for page exposure; subclasses override createTask to get their
 * own task types. parseInfo reads android.targetpage into interceptPoint and mTargetPage, and
 * reads tinyAppIds into mTargetAppIds.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.rapidsurvey.question.AutoQuestion;
import com.alipay.mobile.rapidsurvey.question.Page;

import org.json.JSONArray;
import org.json.JSONObject;

// 基于页面的自动出卷问题，包括:
// 1.PageQuestion：页面曝光邀约
// 2.PageStayQuestion：页面停留邀约
// 3.PageBackQuestion：页面后退拦截
// 4.PageBackInviteQuestion：页面后退邀约
public class PageQuestion extends AutoQuestion {
    public String interceptPoint;// 拦截点

    public PageQuestion(String id, int level) {
        super(id, level);
    }

    /**
     * 创建任务：
     * 不同的问题类型会创建不同的page task实现类型，因此使用工厂方法，在子类实现
     */
    @Override
    public AbstractPageTask createTask(String pageId, Activity top) {
        return new PageExposureTask(this, top);
    }

    // 实现json解释
    @Override
    public void parseInfo(JSONObject info) {
        super.parseInfo(info);

        if (info != null){
            JSONObject andInfo = info.optJSONObject("android");

            if (andInfo != null){
                // 处理targetPage
                JSONObject targetPageInfo = andInfo.optJSONObject("targetpage");
                if (targetPageInfo != null){
                    // A missing or empty interceptpoint becomes onBackPress, so an interceptPoint
                    // is always set whenever targetpage exists.
                    String point = targetPageInfo.optString("interceptpoint");

                    // 未配置拦截点时，默认拦截 onBackPress
                    interceptPoint = TextUtils.isEmpty(point) ? "onBackPress" : point;

                    // 提取targetPage
                    mTargetPage = Page.fromJson(targetPageInfo);
                }
            }

            // 处理小程序监听
            JSONArray tinyIds = info.optJSONArray("tinyAppIds");
            // An empty or absent array leaves mTargetAppIds unchanged; fastjson turns the array's
            // text into a list of strings.
            if (tinyIds != null && tinyIds.length() > 0) {
                mTargetAppIds = JSON.parseArray(tinyIds.toString(), String.class);
            }
        }
    }
}
