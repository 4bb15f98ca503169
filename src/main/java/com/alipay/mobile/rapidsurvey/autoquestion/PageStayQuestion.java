/*
 * Stay question whose task comes from PageStayTask.newTask; parseInfo converts stayhome from
 * seconds to milliseconds.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import org.json.JSONObject;

public class PageStayQuestion extends PageQuestion {
    public PageStayQuestion(String id, int level) {
        super(id, level);
    }

    /**
     * 创建任务：
     * 不同的页面类型 && 问题信息，因此返回不同的任务
     */
    @Override
    public AbstractPageTask createTask(String pageId, Activity top) {
        return PageStayTask.newTask(top, this);
    }

    // 实现json解释
    @Override
    public void parseInfo(JSONObject info) {
        super.parseInfo(info);

        if (info != null){
            // For example, stayhome 5 gives 5000, and a missing key gives 0.
            stayHome = info.optInt("stayhome") * 1000;
        }
    }
}
