/*
 * Holds a behavior-based question built from schema JSON and picks which task watches the user,
 * based on inviteType and the target page type. invite sends the invitation through the inviter
 * that fits the type. npsInvitate runs the NPS flow, chosen by matchAcion, and can call a
 * server-side check on a background thread before it shows anything.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;
import android.os.SystemClock;

import com.alipay.antuxsys.mobilerpc.QuestionnaireMobileFacade;
import com.alipay.antuxsys.mobilerpc.request.JudgeShowQuestionnaireRequestPB;
import com.alipay.antuxsys.mobilerpc.result.JudgeShowQuestionnaireResultPB;
import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.ConcurrentResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.RpcResolver;
import com.alipay.mobile.columbus.common.StrategyResolver;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.SurveyCashierHelper;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.autoquestion.PageBackInviteQuestion;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorPath;
import com.alipay.mobile.rapidsurvey.question.BackInterceptInviter;
import com.alipay.mobile.rapidsurvey.question.CommonInviter;
import com.alipay.mobile.rapidsurvey.question.TaskTrigger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BehaviorQuestion extends PageBackInviteQuestion {

    /**
     * Parsed from the "behavior" object; while null, createTask builds nothing unless inviteType
     * is behavior_tinyapp_nps.
     */
    public BehaviorPath behaviorPath;
    public String inviteType;
    public String invitateLocation;
    /**
     * In milliseconds; parseInfo overwrites it with stayTime seconds times 1000, which gives 0
     * when the key is missing.
     */
    public int npsStayTime = 5 * 1000;

    public BehaviorQuestion(String questionId, int type) {
        super(questionId, type);
    }

    /**
     * Returns null when there is no behaviorPath, when the cashier state blocks behavior_and_back,
     * for an unknown inviteType, or when an intercept or back type has a target page that is
     * neither view nor h5.
     */
    @Override
    public AbstractPageTask createTask(String questionId, Activity activity) {
        AbstractPageTask task = null;
        if (behaviorPath == null && !"behavior_tinyapp_nps".equals(inviteType)) {
            return null;
        }
        if ("only_behavior".equals(inviteType)) {
            // A tab target first stops the previous tab task stored on the TaskTrigger singleton,
            // then stores the new task in its place.
            if (mTargetPage != null && "tab".equals(mTargetPage.type)) {
                if (TaskTrigger.getsInstance().mLastTabTask != null) {
                    TaskTrigger.getsInstance().mLastTabTask.stop();
                }
                task = new TabBehaviorOnlyTask(this, activity);
                TaskTrigger.getsInstance().mLastTabTask = task;
            } else {
                task = new BehaviorOnlyTask(this, activity);
            }
        } else if ("behavior_and_stay".equals(inviteType)) {
            if (mTargetPage != null && "tab".equals(mTargetPage.type)) {
                if (TaskTrigger.getsInstance().mLastTabTask != null) {
                    TaskTrigger.getsInstance().mLastTabTask.stop();
                }
                task = new TabBehaviorAndStayTask(this, activity);
                TaskTrigger.getsInstance().mLastTabTask = task;
            } else {
                // A view target gets the native task; any other type, including a null target
                // page, falls to the H5 variant.
                if (mTargetPage != null && "view".equals(mTargetPage.type)) {
                    task = new BehaviorAndStayTask(this, activity);
                } else {
                    task = new H5BehaviorAndStayTask(this, activity);
                }
            }
        } else if ("behavior_and_intercept".equals(inviteType)) {
            if (mTargetPage != null && "view".equals(mTargetPage.type)) {
                task = new NativeBehaviorAndBackInterceptTask(this, activity);
            } else if (mTargetPage != null && "h5".equals(mTargetPage.type)) {
                task = new H5BehaviorAndBackInterceptTask(this, activity);
            }
        } else if ("behavior_and_back".equals(inviteType)) {
            // 收银验密页面打开时不创建任务
            String cashierState = SurveyCashierHelper.getCashierState();
            // When the cashier state equals either of these two values, no task is created for
            // this type.
            if ("KEnterMiniPayViewNotification".equals(cashierState) || "KEnterMiniPayViewNotificationTest".equals(cashierState)) {
                LogUtil.info("[Questionnaire]Question", "收银验密页面打开，不触发返回弱打扰问卷任务");
                return null;
            }
            if (mTargetPage != null && "view".equals(mTargetPage.type)) {
                task = new NativeBehaviorAndBackInviteTask(this, activity);
            } else if (mTargetPage != null && "h5".equals(mTargetPage.type)) {
                task = new H5BehaviorAndBackInviteTask(this, activity);
            }
        } else if ("behavior_and_tiny_app_close".equals(inviteType)) {
            // The app id is taken from the top running app when the task is created, not when it
            // later fires.
            task = new BehaviorAndTinyAppCloseTask(this, activity);
            ((BehaviorAndTinyAppCloseTask)task).setTinyAppId(CommonResolver.getTopRunningAppId());
        } else if ("behavior_tinyapp_nps".equals(inviteType)) {
            task = new TinyAppStayAndBackInviteTask(this, activity);
            ((TinyAppStayAndBackInviteTask)task).setTinyAppId(CommonResolver.getTopRunningAppId());
            ((TinyAppStayAndBackInviteTask)task).setTinyAppName(CommonResolver.getTopRunningAppName());
        }
        return task;
    }

    @Override
    public void invite(Activity activity, RapidSurveyCallback callback) {
        LogUtil.info("[Questionnaire]Question", "BehaviorQuestion 收到invite调用");
        // behavior_and_intercept goes through BackInterceptInviter, behavior_and_back through the
        // parent class's invite, and every other type through CommonInviter.
        if ("behavior_and_intercept".equals(inviteType)) {
            new BackInterceptInviter().tryRequestQuestion(this, activity, null, callback);
        } else if ("behavior_and_back".equals(inviteType)) {
            super.invite(activity, callback);
        } else {
            new CommonInviter().tryRequestQuestion(this, activity, null, callback);
        }
    }

    public void npsInvitate(String tinnyAppId, String tinnyAppName, Activity activity, RapidSurveyCallback callback) {
        // When available() is false, nothing happens and the callback is never called.
        if (!available()) {
            LogUtil.info("[Questionnaire]Question", "NPS问卷疲劳度已到达，不再展示");
            return;
        }
        LogUtil.info("[Questionnaire]Question", "NPS问卷，BehaviorQuestion 收到invite调用");
        if ("rpc".equals(matchAcion)) {
            LogUtil.info("[Questionnaire]Question", "需要到服务端校验用户属性，判断是否出邀约条");
            // The check may make a blocking RPC, so it runs through ConcurrentResolver instead of
            // the calling thread.
            ConcurrentResolver.execute(4, new Runnable() {
                @Override
                public void run() {
                    verifyNpsUserAttributes(tinnyAppId, tinnyAppName, activity, callback);
                }
            });

        } else if ("log".equals(matchAcion)) {
            // 满足所有条件，直接打logbehor展示
            onImpresion();
            LogUtil.logBehavor("UC-QTN-180101-02", "inviteMessage", questionId);
        } else {
            LogUtil.info("[Questionnaire]Question", "NPS问卷，matchAcion 为" + matchAcion);
            // The app id is passed as an "appid" sensitive property with the request.
            Map<String,String> sensitiveProps = new HashMap<>();
            sensitiveProps.put("appid", tinnyAppId);
            new CommonInviter().tryNpsRequestQuestion(this, tinnyAppName, activity, sensitiveProps, callback);
        }
    }

    private void verifyNpsUserAttributes(final String tinnyAppId, final String tinnyAppName, final Activity activity, final RapidSurveyCallback callback) {
        // Only 1 and -1 are acted on: 1 shows without asking the server, -1 asks the server, and
        // any other value ends silently.
        int showFlag = StrategyResolver.judgeShowQuestionnaire(questionId);
        Map<String,String> sensitiveProps = new HashMap<>();
        sensitiveProps.put("appid", tinnyAppId);
        if (showFlag == 1) {
            if ("businesspage".equals(invitateLocation)) {
                // 问卷展示在业务页面，需要调用接口动态加载问卷
                new CommonInviter().tryNpsRequestQuestion(this, tinnyAppName, activity, sensitiveProps, callback);
            } else {
                // 满足所有条件，直接打logbehor展示
                onImpresion();
                LogUtil.logBehavor("UC-QTN-180101-02", "inviteMessage", questionId);
            }
        } else if (showFlag == -1) {
            // 到服务端校验用户标签是否匹配
            long startTime = SystemClock.elapsedRealtime();
            JudgeShowQuestionnaireRequestPB request = new JudgeShowQuestionnaireRequestPB();
            request.uuid = questionId;
            request.tinnyAppId = tinnyAppId;
            request.tinnyAppName = tinnyAppName;
            QuestionnaireMobileFacade questionnaireMobileFacade = RpcResolver.getRpcProxy(QuestionnaireMobileFacade.class);
            try {
                JudgeShowQuestionnaireResultPB result = questionnaireMobileFacade.judgeShowQuestionnaire(request);
                LogUtil.info("[Questionnaire]Question", "NPS问卷，查询用户标签是否匹配结果:" + result.showFlag);
                if (result.showFlag) {
                    long spendTime = SystemClock.elapsedRealtime() - startTime;
                    LogUtil.info("[Questionnaire]Question", "NPS问卷，查询用户结果耗时:" + spendTime);
                    if ("businesspage".equals(invitateLocation)) {
                        // 问卷展示在业务页面，需要调用接口动态加载问卷，加载速度3秒内才显示
                        if (spendTime <= 3 * 1000) {
                            new CommonInviter().tryNpsRequestQuestion(this, tinnyAppName, activity, sensitiveProps, callback);
                        }
                    } else {
                        // 满足所有条件，直接打logbehor展示
                        onImpresion();
                        LogUtil.logBehavor("UC-QTN-180101-02", "inviteMessage", questionId);
                    }
                }
            } catch (Exception e) {
                LogUtil.warn("[Questionnaire]Question", "NPS问卷，查询用户标签异常", e);
            }
        }
    }

    @Override
    public void parseInfo(final JSONObject schemaObject) {
        super.parseInfo(schemaObject);
        if (schemaObject != null) {
            // delayTime defaults to 1000 ms; it is later used as the post delay before onInvite.
            delayTime = schemaObject.optInt("delayTime", 1 * 1000);
            inviteType = schemaObject.optString("inviteType");
            invitateLocation = schemaObject.optString("invitateLocation");
            behaviorPath = BehaviorPath.fromJson(schemaObject.optJSONObject("behavior"));
            if (behaviorPath != null) {
                // The path takes this question's id, which BehaviorMatchTask reads for its logs.
                behaviorPath.questionId = this.questionId;
            }
            // stayhome and stayTime arrive in seconds and are stored in milliseconds.
            stayHome = schemaObject.optInt("stayhome") * 1000;
            npsStayTime = schemaObject.optInt("stayTime") * 1000;
        }
        // A non-zero exemption is forced to 1 for every type except behavior_and_back, which keeps
        // its parsed value; this also runs when schemaObject is null.
        if (blackListExemption != 0 && !"behavior_and_back".equals(inviteType)) {
            blackListExemption = 1;
        }
    }
}
