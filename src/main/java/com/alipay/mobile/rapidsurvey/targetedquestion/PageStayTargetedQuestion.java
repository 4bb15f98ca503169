/*
 * Targeted question tracked by a page-stay task, with its stay time read from the config.
 */
package com.alipay.mobile.rapidsurvey.targetedquestion;

import android.app.Activity;

import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.autoquestion.PageStayTask;

import org.json.JSONObject;

public class PageStayTargetedQuestion extends TargetedQuestion {
    
    public PageStayTargetedQuestion(String questionId, int type) {
        super(questionId, type);
    }

    @Override
    public AbstractPageTask createTask(String pageId, Activity act) {
        return PageStayTask.newTask(act, this);
    }
    
    @Override
    public void parseInfo(JSONObject infoConfig) {
        super.parseInfo(infoConfig);
        if(infoConfig != null) {
            // The config value is multiplied by 1000, so stayhome 3 gives 3000; a missing key
            // gives 0.
            stayHome = infoConfig.optInt("stayhome") * 1000;
        }
    }

}
