/*
 * Base class for questionnaires that fire on their own. parseInfo reads the cooling period,
 * sampling scale and exposure range from JSON, and available gates on the cooling period. trigger
 * and triggerable decide, once per question, whether it enters TaskTrigger's triggered collection,
 * then start a task built by the subclass. When the invite is due, onInvite either invites at once
 * or, for matchAction "rpc", moves to a background task. That task asks the strategy cache and
 * then the server whether the user qualifies before inviting.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;
import android.os.SystemClock;

import com.alipay.antuxsys.mobilerpc.QuestionnaireMobileFacade;
import com.alipay.antuxsys.mobilerpc.request.JudgeShowQuestionnaireRequestPB;
import com.alipay.antuxsys.mobilerpc.result.JudgeShowQuestionnaireResultPB;
import com.alipay.mobile.columbus.common.ConcurrentResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.RpcResolver;
import com.alipay.mobile.columbus.common.StrategyResolver;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动触发的问卷实体抽象类
 */
public abstract class AutoQuestion extends Question {

    /**
     * 目标页面名称
     */
    public String triggerPage;

    /**
     * 目标页面就配置
     */
    public Page mTargetPage;
    
    public List<String> mTargetAppIds;

    /**
     * 灰度总和
     */
    public int scaleMax = 0;

    /**
     * 计算方式
     */
    public int calcType = 1;

    /**
     * 曝光区间下限
     */
    public int ratioLowerLimit = 0;

    /**
     * 曝光区间上限
     */
    public int ratioUpperLimit = 0;

    /**
     * 问卷触发间隔
     */
    public long coolingCycle = 7200000L;

    /**
     * 挽留时长
     */
    @SuppressWarnings("unused")
    public long stayHome = 0L;
    
    /**
     * 校验用户属性的动作
     */
    public String matchAcion;
    
    /**
     * 是否是小程序
     */
    public boolean isTinyApp;

    /**
     * 曝光抽样未命中
     */
    private boolean mExposeDrawFailed;

    /**
     * 构造函数
     */
    public AutoQuestion(String questionId, int blackListExemption) {
        super(questionId, blackListExemption);
    }

    /**
     * 检验该问卷是否需要展示
     */
    private void verifyUserAttributes(Activity activity, RapidSurveyCallback callback) {
        // A value of 1 means show now, and -1 means there is no local answer, so the server is
        // asked. Any other value ends the method with no invitation.
        int isShow = StrategyResolver.judgeShowQuestionnaire(questionId);
        if (isShow == 1) {
            invite(activity, callback);
        } else if (isShow == -1) {
            // Times the whole blocking RPC so that a slow answer can be dropped.
            long startTs = SystemClock.elapsedRealtime();

            JudgeShowQuestionnaireRequestPB request = new JudgeShowQuestionnaireRequestPB();
            request.uuid = questionId;
            QuestionnaireMobileFacade facade = RpcResolver.getRpcProxy(QuestionnaireMobileFacade.class);
            try {
                JudgeShowQuestionnaireResultPB result = facade.judgeShowQuestionnaire(request);
                LogUtil.info("[Questionnaire]Question", "查询用户标签是否匹配结果:" + result.showFlag);
                if (result.showFlag) {
                    //展示
                    long rtt = SystemClock.elapsedRealtime() - startTs; //整个RPC的耗时
                    LogUtil.info("[Questionnaire]Question", "查询用户结果耗时:" + rtt);
                    // A positive answer counts only if it arrived within 3000 ms: a reply taking
                    // 3200 ms is ignored and no invitation appears. A false flag or any exception
                    // also ends without inviting.
                    if (rtt <= 3000L) {
                        //RPC耗时不超过阈值，展示问卷
                        invite(activity, callback);
                        return;
                    }
                }
            } catch (Exception e) {
                //查询异常，礼让不展示
                LogUtil.warn("[Questionnaire]Question", "查询用户标签异常", e);
            }
        }
    }

    @Override
    public boolean available() {
        // In debuggable builds, the cooling period and the parent checks are both skipped.
        if (isDebuggable()) {
            LogUtil.info("[Questionnaire]Question", "开发模式，问卷无脑可用");
            return true;
        } else {
            return checkCoolingCycle() && super.available();
        }
    }

    @Override
    public boolean checkBlackList(Activity activity) {
        // Exemption value 2 passes the target page name to the black-list resolver, so mTargetPage
        // must already be set or this throws.
        if (blackListExemption == 2) {
            LogUtil.info("[Questionnaire]Question", "验黑名单配置，并校验是否是目标页面");
            return Questionnaire.getInstance().getBlackListResolver().check(activity, mTargetPage.name);
        } else {
            return super.checkBlackList(activity);
        }
    }

    public boolean checkCoolingCycle() {
        // lastInviteDate plus the period is the earliest next invite. With the default 7200000 ms
        // and a last invite at t, the question stays unavailable until t + 2 h. A period of 0 or
        // less disables the check.
        if (coolingCycle > 0 && System.currentTimeMillis() < (lastInviteDate + coolingCycle)) {
            LogUtil.info("[Questionnaire]", "上次展示时间小于时间间隔，不可用");
            return false;
        }
        return true;
    }

    /**
     * Draws a number in [0, scaleMax) and passes only inside the half-open range [ratioLowerLimit,
     * ratioUpperLimit). With scaleMax 100 and range [10, 30), draws 10 to 29 pass, about 20
     * percent. Without a positive scale and a non-empty range, every call returns true.
     */
    public boolean expose() {
        if (scaleMax > 0 && ratioUpperLimit > ratioLowerLimit) {
            Random random = new Random();
            int num = random.nextInt(scaleMax);
            LogUtil.info("[Questionnaire]", "问卷[" + questionId + "]灰度范围[" + ratioLowerLimit + "," + ratioUpperLimit + ")，本地随机数:" + num);
            if (num >= ratioLowerLimit && num < ratioUpperLimit) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 出邀约
     */
    public void onInvite(final Activity activity, final RapidSurveyCallback callback) {
        // The RPC path blocks on the network, so it runs on ConcurrentResolver rather than the
        // calling thread. On that path, invite is then reached from the background thread.
        if ("rpc".equals(matchAcion)) {
            //需要RPC校验用户属性后再决定是否出邀约
            LogUtil.info("[Questionnaire]Question", "需要到服务端校验用户属性，判断是否出邀约条");
            ConcurrentResolver.execute(4, new Runnable() {
                @Override
                public void run() {
                    verifyUserAttributes(activity, callback);
                }
            });
        } else {
            LogUtil.info("[Questionnaire]Question", "可以直接出邀约条");
            invite(activity, callback);
        }
    }

    @Override
    public void parseInfo(JSONObject json) {
        super.parseInfo(json);
        if (json != null) {
        	// A missing matchAction defaults to "invite", which takes the direct path in onInvite.
        	matchAcion = json.optString("matchAction", "invite");
            int period = json.optInt("coolingcycle", -1);
            // Converts hours to milliseconds in long arithmetic: 3 becomes 10800000. Missing or
            // non-positive values keep the current period.
            if (period > 0) {
                // 配置单位为小时
                coolingCycle = (long) period * 3600000L;
            }

            int scale = json.optInt("scalemax", 0);
            // Calc type and exposure range are read only when a positive scalemax is present.
            // exposeratio must hold exactly two numbers, lower then upper.
            if (scale > 0) {
                scaleMax = scale;
                int type = json.optInt("calctype", 1);
                if (type > 0) {
                    calcType = type;
                }
                JSONArray list = json.optJSONArray("exposeratio");
                if (list != null && list.length() == 2) {
                    try {
                        ratioLowerLimit = list.getInt(0);
                        ratioUpperLimit = list.getInt(1);

                    } catch (Exception e) {
                        LogUtil.warn("[Questionnaire]", "解析问卷曝光率异常", e);
                    }
                }
            }
        }
    }

    /**
     * 创建任务
     */
    public abstract AbstractPageTask createTask(final String pageName, final Activity activity);

    /**
     * 触发任务
     */
    public boolean trigger(final String pageName, final Activity activity) {
        // Returns true only when triggerable passes and the subclass builds a non-null task. The
        // trigger page name is set on the task before start is called.
        if (triggerable(pageName)) {
            AbstractPageTask task = createTask(pageName, activity);
            LogUtil.info("[Questionnaire]Question", "当前触发的task:" + task);
            if (task != null) {
                task.setTriggerPageName(pageName);
                task.start();
                return true;
            }
        }
        return false;
    }


    public boolean triggerable(final String pageName) {
        TaskTrigger trigger = TaskTrigger.getsInstance();

        // The exposure draw happens at most once. A question not yet in TaskTrigger's triggered
        // collection draws, and a failed draw sticks in mExposeDrawFailed, so later calls fail
        // without drawing again. Once a question has been added, later calls skip the draw and
        // return true.
        if (!trigger.mTriggerdAutoQuestions.contains(this) && (mExposeDrawFailed || !expose())) {
            mExposeDrawFailed = true;
            return false;
        }

        trigger.mTriggerdAutoQuestions.add(this);
        return true;
    }
}
