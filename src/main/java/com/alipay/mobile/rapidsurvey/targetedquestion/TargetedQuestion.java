/*
 * Base targeted question that gates display on a cool-down rule, saves close counts with its
 * action data and resets them when the config raises cdVersion. Its default page task is an
 * exposure task, and invite goes through TargetedInviter. parseInfo compares the config's
 * cdVersion with the lastCdVersion that parseAction restores, so the action should be parsed
 * first.
 */
package com.alipay.mobile.rapidsurvey.targetedquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.autoquestion.PageExposureTask;
import com.alipay.mobile.rapidsurvey.autoquestion.PageQuestion;
import com.alipay.mobile.rapidsurvey.question.Questionnaire;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetedQuestion extends PageQuestion {

    public static final String TAG = "[Questionnaire]TargetedQuestion";

    /** 精准运营子标题 */
    public String subTitle;

    /** 冷却版本（cool down version），升级时用户关闭次数清零 */
    public int cdVersion;

    /** 上次解析到的cdVersion */
    public int lastCdVersion = 0;

    /** 用户有效关闭次数，如果小于cool down count就展示，否则不展示 */
    public int userCloseCount;

    /** 用户最大可关闭次数 */
    public int cdCount;

    public TargetedQuestion(String questionId, int type) {
        super(questionId, type);
    }

    @Override
    public boolean available() {
        // In debug mode all other checks are skipped.
        if (isDebuggable()) {
            LogUtil.info(TAG, "开发模式，问卷无脑可用");
            return true;
        }
        // Needs a passed cooling check, a non-empty URL and fewer closes than cdCount; with
        // cdCount 5, userCloseCount 4 passes and 5 fails. An unset cdCount of 0 always fails.
        return checkCoolingCycle() && !TextUtils.isEmpty(url) && userCloseCount < cdCount;
    }

    @Override
    public AbstractPageTask createTask(String pageId, Activity act) {
        return new PageExposureTask(this, act);
    }

    @Override
    public JSONObject getActionJson() throws JSONException {
        JSONObject json = super.getActionJson();
        // Both fields are saved with the action so that parseAction can restore them later.
        json.put("lastCdVersion", lastCdVersion);
        json.put("userCloseCount", userCloseCount);
        return json;
    }

    @Override
    public void invite(Activity act, RapidSurveyCallback callback) {
        TargetedInviter inviter = new TargetedInviter();
        inviter.tryRequestQuestion(this, act, null, callback);
    }

    @Override
    public void onAnswer() {
        LogUtil.info(TAG, "精准运营问卷[" + questionId + "]打开");
    }

    @Override
    public void onImpresion() {
        impresions++;
        lastInviteDate = System.currentTimeMillis();
        LogUtil.info(TAG, "问卷[" + questionId + "]展示次数:" + impresions);

        Questionnaire.sQuestionProcessResolver.save(questionId, 1);
    }

    @Override
    public void parseAction(JSONObject action) {
        super.parseAction(action);
        if (action != null) {
            lastCdVersion = action.optInt("lastCdVersion");
            userCloseCount = action.optInt("userCloseCount");
        }
    }

    @Override
    public void parseInfo(JSONObject infoConfig) {
        super.parseInfo(infoConfig);
        if (infoConfig != null) {
            subTitle = infoConfig.optString("subTitle");
            // cdVersion defaults to 1 and cdCount to 5 when the keys are missing.
            cdVersion = infoConfig.optInt("cdVersion", 1);
            cdCount = infoConfig.optInt("cdCount", 5);
            // Example: a saved lastCdVersion of 1 with userCloseCount 5, and a config cdVersion of
            // 2, resets the count to 0 so the close-count check passes again; an equal or lower
            // version keeps the count.
            if (cdVersion > lastCdVersion) {
                LogUtil.info(TAG, "cdVersion升级，操作次数清零");
                userCloseCount = 0;
            }
            lastCdVersion = cdVersion;
        }
    }

}
