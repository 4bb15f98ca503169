/*
 * Holds one survey's configuration and per-user state, and moves that state through show, answer
 * and close events. parseInfo fills the display and rule fields from a config JSON, while
 * parseAction and getActionJson read and write the three state fields under the same keys, so the
 * output of one can be fed back to the other. available() and checkBlackList() decide whether an
 * invitation may go out, and invite() hands the question to CommonInviter. onImpresion, onAnswer
 * and onClose update the counters, write shared fields on the Questionnaire singleton, and report
 * inviteType 1, 2 or 3 to Questionnaire.sQuestionProcessResolver.save.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {
    public static final int MIN_DISPLAY_TIME = 10;//动画最短显示时间

    public static final int MAX_DISPLAY_TIME = 60;//动画最长显示时间

    public static final int TOP_WITH_BAR = 10;//顶部显示带title_bar

    public static final int TOP_WITHOUT_BAR = 11;//顶部显示不带title_bar

    public static final int BOTTOM_WITH_BAR = 20;//底部显示带bottom_bar

    public static final int BOTTOM_WITHOUT_BAR = 21;//底部显示不带bottom_bar

    public static final String TAG = "[Questionnaire]Question";

    public static final String TITLE_BAR = "title_bar";

    public static final String NO_TITLE_BAR = "no_title_bar";

    public static final String BOTTOM_BAR = "bottom_bar";

    public static final String NO_BOTTOM_BAR = "no_bottom_bar";

    public String questionId; //问卷ID

    public String url; //问卷链接

    public int type; //问卷类型

    public String title; //问卷标题

    public String subTitle; //问卷副标题

    public String inviteStyle; //问卷邀请浮层类型，默认gray_layer

    public String debug; // 是否开放调试

    public String mainBtnText; // 主按钮文案

    /**
     * Stays -1 unless parseInfo reads a display_time from 10 to 60 seconds, which is then stored
     * in milliseconds.
     */
    public long displayTime = -1;//动画展示时间 10s - 60s

    public long lastInviteDate; //最后一次邀请日期

    /**
     * Counts shows; available() compares it with the singleton's Questionnaire.impressions limit,
     * not with maxImpressions.
     */
    public int impresions = 0; //impresion次数

    /**
     * Raised by every answer or close; available() requires it to be 0 or less, so one answer or
     * close makes the question unavailable outside debug mode.
     */
    public int operation = 0; //是否操作过，点x，点立即填写，点其它

    public int priority = 0; //优先级

    public String triggerReason = null; // 触发任务原因

    //问卷展示位置，浮层邀请及答题浮窗。
    // 目前支持10(top_bar上)\20(bottom_bar上,默认)
    public int tipPosition = BOTTOM_WITH_BAR;

    //问卷是否受黑名单限制 1是 0 否。默认为1
    public int blackListExemption = 1;

    //问卷落地页容器类型
    public String containerType = "default";

    /**
     * These defaults equal the fallbacks in parseInfo, so a config without the keys yields 14, 7
     * and 3.
     */
    public int cooldownDayCnt = 14;

    public int durationDayCnt = 7;

    public int maxImpressions = 3;

    public String fatigueRule;

    public Question() {
    }

    public Question(String questionId, int type) {
        this.questionId = questionId;
        this.type = type;
    }

    /**
     * 解析配置信息
     */
    public void parseInfo(JSONObject config) {
        // A null config leaves every field at its current value.
        if (null != config) {
            title = config.optString("title");
            subTitle = config.optString("subTitle");
            inviteStyle = config.optString("inviteStyle", "gray_layer");
            url = config.optString("url");
            debug = config.optString("debug");

            mainBtnText = config.optString("mainBtnText");
            // optString returns an empty string for a missing key, so the button text falls back
            // to "desc" both when mainBtnText is absent and when it is empty.
            if (TextUtils.isEmpty(mainBtnText)) {
                mainBtnText = config.optString("desc");
            }

            int displayTime = config.optInt("display_time", -1);
            // Example: display_time 30 gives 30000; 5, 90 or a missing key (read as -1) leave the
            // field unchanged.
            if (displayTime >= MIN_DISPLAY_TIME && displayTime <= MAX_DISPLAY_TIME) {
                this.displayTime = displayTime * 1000;
            }

            // Without the key the position keeps its current value, BOTTOM_WITH_BAR by default;
            // any string other than the three checked below maps to BOTTOM_WITHOUT_BAR.
            if(config.has("tipPosition")) {
                try {
                    String pos = config.optString("tipPosition", BOTTOM_BAR);
                    if(TITLE_BAR.equals(pos)) {
                        this.tipPosition = TOP_WITH_BAR;
                    } else if(NO_TITLE_BAR.equals(pos)) {
                        this.tipPosition = TOP_WITHOUT_BAR;
                    } else if (BOTTOM_BAR.equals(pos)) {
                        this.tipPosition = BOTTOM_WITH_BAR;
                    } else {//no_bottom_bar
                        this.tipPosition = BOTTOM_WITHOUT_BAR;
                    }
                } catch (Exception e) {
                    this.tipPosition = BOTTOM_WITH_BAR;
                }
            }

            // Only "yes", in any case, sets 0, which makes checkBlackList skip the resolver;
            // anything else, including a missing key, sets 1.
            this.blackListExemption = "yes".equalsIgnoreCase(config.optString("blacklistExemption")) ? 0: 1;
            // A missing key gives an empty string here, replacing the field's "default" value.
            this.containerType = config.optString("containerType", "");
            this.fatigueRule = config.optString("fatigueRule");
            this.cooldownDayCnt = config.optInt("cooldownDayCnt", 14);
            this.durationDayCnt = config.optInt("durationDayCnt", 7);
            this.maxImpressions = config.optInt("impressions", 3);

        }

    }

    /**
     * 解析状态信息
     */
    public void parseAction(JSONObject action) {
        if (null != action) {
            // Missing keys read as 0, so a question with no saved state starts unshown and
            // unanswered.
            impresions = action.optInt("impressions");
            operation = action.optInt("operation");
            lastInviteDate = action.optLong("lastInviteDate");
        }
    }

    /**
     * 把状态信息转为json对象
     */
    public JSONObject getActionJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("impressions", impresions);
        json.put("operation", operation);
        json.put("lastInviteDate", lastInviteDate);

        return json;
    }

    /**
     * 问卷是否可用
     */
    public boolean available() {
        //若是调试版本，则不用管其他限制，直接返回可用
        if (isDebuggable()) {
            LogUtil.info(TAG, "开发模式，问卷无脑可用");
            return true;
        }

        // Example: with a limit of 3, a question with a url, shown twice and never answered or
        // closed, passes and moves on to the exclusiveCheck call; the resolver is asked only when
        // these local checks pass.
        boolean available = !TextUtils.isEmpty(url) && operation <= 0 && impresions < Questionnaire.getInstance().impressions;
        if (available) {
            available = Questionnaire.sQuestionProcessResolver.exclusiveCheck(questionId);
        }

        return available;
    }

    /**
     * 验证是否命中黑名单
     */
    public boolean checkBlackList(Activity activity) {
        // Stays true when the question is exempt (blackListExemption 0); otherwise the resolver's
        // result is returned.
        boolean doCheck = true;
        BlackListResolver blackListResolver = Questionnaire.getInstance().getBlackListResolver();
        if(blackListExemption == 1) {// 受黑名单影响均要过滤
            LogUtil.info(TAG, "仅校验黑名单配置");
            doCheck = blackListResolver.check(activity);
        }
        return doCheck;
    }

    /**
     * 展示浮层
     */
    public void invite(Activity activity, RapidSurveyCallback rapidSurveyCallback) {
        //使用公共邀请器来处理
        new CommonInviter().tryRequestQuestion(this,activity, null, rapidSurveyCallback);
    }

    public boolean isDebuggable() {
        // Any case of "true" counts, and it makes available() skip every other check.
        return "true".equalsIgnoreCase(debug);
    }

    /**
     * 问卷展示事件处理
     */
    public void onImpresion() {
        impresions ++;

        // Recorded on every show, and copied to the singleton only on the first show below.
        lastInviteDate = System.currentTimeMillis();
        LogUtil.info(TAG, "问卷[" + questionId + "]展示次数:" + impresions);
        Questionnaire questionnaire = Questionnaire.getInstance();

        // The first show makes this question the singleton's current invite, which the log calls
        // the start of its exclusive period.
        if(impresions == 1) {
            questionnaire.lastInviteIndex = questionId;
            questionnaire.lastInviteDate = lastInviteDate;
            LogUtil.info(TAG, "问卷[" + questionId + "]建立独占期，日期:" + new Date().toString());
        }


        Questionnaire.sQuestionProcessResolver.save(questionId, 1);
    }

    public void onAnswer() {
        operation ++;

        Questionnaire questionnaire = Questionnaire.getInstance();
        questionnaire.lastAnswerIndex = questionId;
        questionnaire.lastAnswerDate = System.currentTimeMillis();
        // Answering ends the exclusive period started in onImpresion by clearing the invite index
        // and date.
        questionnaire.lastInviteIndex = null;
        questionnaire.lastInviteDate = 0;

        LogUtil.info(TAG, "问卷[" + questionId + "]已被回答，日期:" + new Date().toString());

        Questionnaire.sQuestionProcessResolver.save(questionId, 2);
    }

    public void onClose() {
        // A close also raises operation, so available() returns false afterwards just as after an
        // answer.
        operation ++;

        LogUtil.info(TAG, "问卷[" + questionId + "]被关闭，问卷失效");
        Questionnaire.sQuestionProcessResolver.save(questionId, 3);
    }
}
