/*
 * Builds a survey question whose "android" JSON block lists the pages that start monitoring
 * ("homepages") and the pages that count as the outcome ("endpage"). It then creates a monitoring
 * task for a page URL. createTask picks the first home page whose match accepts the URL and builds
 * a native task for type "view" or an H5 task for type "h5", handing that page to the task as its
 * trigger page. parseInfo must run before createTask: mHomePages stays null until then, and
 * createTask returns null.
 */
package com.alipay.mobile.rapidsurvey.experience;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.autoquestion.PageQuestion;
import com.alipay.mobile.rapidsurvey.question.Page;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 体验监测问卷
 */
public class ExperienceQuestion extends PageQuestion {
    public static final String TAG = "[Questionnaire]ExperienceQuestion";
    /** 触发监测的pages*/
    public List<Page> mHomePages;

    /** 监测结果的pages*/
    public List<Page> mEndPages;

    public ExperienceQuestion(String questionId, int questionType) {
        super(questionId, questionType);
    }

    @Override
    public boolean trigger(String location, Activity activity) {
        return super.trigger(location, activity);
    }

    @Override
    public AbstractPageTask createTask(String pageUrl, Activity targetActivity) {
        // With no parsed home pages there is no task. Null is also returned when no page matches
        // or every matching page has another type.
        if (mHomePages == null) {
            return null;
        }
        // A matching page whose type is neither "view" nor "h5" is skipped, and the loop moves on
        // to the next page.
        for (Page page : mHomePages) {
            if (page == null || !page.match(pageUrl)) {
                continue;
            }
            if ("view".equals(page.type)) {
                ExperienceTask nativeTask = new NativeExperienceTask(this, targetActivity);
                nativeTask.setTriggerPage(page);
                return nativeTask;
            } else if ("h5".equals(page.type)) {
                ExperienceTask h5Task = new H5ExperienceTask(this, targetActivity);
                h5Task.setTriggerPage(page);
                return h5Task;
            }
        }
        return null;
    }

    @Override
    public void parseInfo(JSONObject json) {
        super.parseInfo(json);
        if (json == null) {
            return;
        }
        JSONObject androidJson = json.optJSONObject("android");
        if (androidJson == null) {
            return;
        }
        // 解析体验监测的首页配置
        JSONArray jsonArray = androidJson.optJSONArray("homepages");
        if (jsonArray != null) {
            // A present "homepages" array replaces any earlier list, even when the array is empty.
            // An entry that throws while parsing is logged and skipped, so one bad entry does not
            // drop the rest.
            mHomePages = new LinkedList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Page page = Page.fromJson(jsonArray.getJSONObject(i));
                    if (page != null) {
                        // The first home page that parses becomes mTargetPage, unless one is
                        // already set.
                        if (mTargetPage == null) {
                            mTargetPage = page;
                        }
                        mHomePages.add(page);
                    }
                } catch (Exception e) {
                    LogUtil.warn(TAG, "解析体验监测首页异常", e);
                }
            }
        }
        // 解析体验监测的结果配置
        jsonArray = androidJson.optJSONArray("endpage");
        // Unlike "homepages", an empty "endpage" array leaves mEndPages untouched, so it stays
        // null if it was never set.
        if (jsonArray != null && jsonArray.length() > 0) {
            mEndPages = new LinkedList<>();
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                try {
                    Page page = Page.fromJson(jsonArray.getJSONObject(i));
                    if (page != null) {
                        mEndPages.add(page);
                    }
                } catch (Exception e) {
                    LogUtil.warn(TAG, "解析体验监测结果页异常", e);
                }
            }
        }
    }
}
