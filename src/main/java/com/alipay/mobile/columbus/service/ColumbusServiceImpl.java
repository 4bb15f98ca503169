/*
 * Connects the service's lifecycle and request entry points to the questionnaire engine. onInit
 * starts the Questionnaire monitor, registers the config listener and queues a config update task.
 * afterLogin forwards to ConfigResolver and rebuilds the Questionnaire singleton when a new task
 * starts. Behavior tasks are passed straight to the BehaviorEngine singleton. Question requests
 * each get a fresh CommonInviter, and requestQuestionForJudge may first ask the server on a worker
 * thread whether to show the invitation.
 */
package com.alipay.mobile.columbus.service;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.antuxsys.mobilerpc.QuestionnaireMobileFacade;
import com.alipay.antuxsys.mobilerpc.request.JudgeShowQuestionnaireRequestPB;
import com.alipay.antuxsys.mobilerpc.result.JudgeShowQuestionnaireResultPB;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.ConcurrentResolver;
import com.alipay.mobile.columbus.common.ConfigResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.RpcResolver;
import com.alipay.mobile.columbus.config.ConfigUpdateTask;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorTask;
import com.alipay.mobile.rapidsurvey.question.AutoQuestion;
import com.alipay.mobile.rapidsurvey.question.CommonInviter;
import com.alipay.mobile.rapidsurvey.question.Question;
import com.alipay.mobile.rapidsurvey.question.QuestionConfigChangeListener;
import com.alipay.mobile.rapidsurvey.question.Questionnaire;

import java.util.Map;

public class ColumbusServiceImpl extends ColumbusService {
    public static final String TAG = "[Questionnaire]ColumbusServiceImpl";

    /**
     * A single listener instance, registered with ConfigResolver in onInit.
     */
    public QuestionConfigChangeListener configChangeListener = new QuestionConfigChangeListener();

    @Override
    public void onInit() {
        Questionnaire.getInstance().startMonitor();
        ConfigResolver.addConfigChangeListener(configChangeListener);
        // The survey config is asked for on the first page resume (then at most every half hour).
        addBehaviorTask(new ConfigUpdateTask());
    }

    @Override
    public void afterLogin(String userId, boolean isNewTask) {
        // The base class handles login before the config resolver and the singleton reset see it.
        super.afterLogin(userId, isNewTask);
        ConfigResolver.afterLogin(userId, isNewTask);
        // When isNewTask is false, the existing Questionnaire instance and its loaded questions
        // are kept.
        if (isNewTask) {
            // 重置Questionnaire单例
            Questionnaire.newInstance();
        }
    }

    @Override
    public void addBehaviorTask(BehaviorTask behaviorTask) {
        BehaviorEngine.getInstance().addTask(behaviorTask);
    }

    @Override
    public void removeBehaviorTask(BehaviorTask behaviorTask) {
        BehaviorEngine.getInstance().removeTask(behaviorTask);
    }

    @Override
    public void requestQuestion(String questionId, Activity context, Map<String, String> tags, RapidSurveyCallback rapidSurveyCallback) {
        // A new inviter per call, so no inviter state carries over between requests.
        CommonInviter inviter = new CommonInviter();
        inviter.onNewQuestion(questionId, context, tags, rapidSurveyCallback);
    }

    @Override
    public void requestQuestionForJudge(final String questionId, final Activity context, final Map<String, String> tags, final RapidSurveyCallback rapidSurveyCallback) {
        // A null or empty id returns at once, and the callback is never invoked.
        if (TextUtils.isEmpty(questionId)) return ;
        final Question question = Questionnaire.getInstance().getQuestion(questionId);
        // An unknown id (null question) or a question that is not an AutoQuestion skips the server
        // check and goes to the else branch, which invites at once.
        if (question != null && question instanceof AutoQuestion) {
            LogUtil.info(TAG, "sdk 获取问卷成功，问卷ID = " + question.questionId);
            // Only the exact value "rpc" triggers the server check; null or any other value
            // invites on the caller's thread.
            if ("rpc".equals(((AutoQuestion)question).matchAcion)) {
                // 需要服务端校验用户属性，在子线程判断是否出邀约条
                LogUtil.info(TAG, "sdk 需要到服务端校验用户属性，判断是否出邀约条");
                // The RPC and any later invitation run on the ConcurrentResolver task passed 4,
                // not on the caller's thread.
                ConcurrentResolver.execute(4, new Runnable() {
                    @Override
                    public void run() {
                        // The timer starts before the proxy lookup, so the measured cost covers
                        // the lookup and the whole RPC.
                        long t = SystemClock.elapsedRealtime();
                        JudgeShowQuestionnaireRequestPB requestPB = new JudgeShowQuestionnaireRequestPB();
                        requestPB.uuid = question.questionId;
                        QuestionnaireMobileFacade questionnaireMobileFacade = RpcResolver.getRpcProxy(QuestionnaireMobileFacade.class);
                        JudgeShowQuestionnaireResultPB judgeShowQuestionnaireResultPB = null;
                        try {
                            // Any exception from the proxy, the call or reading showFlag is caught
                            // below, logged, and no invitation follows.
                            judgeShowQuestionnaireResultPB = questionnaireMobileFacade.judgeShowQuestionnaire(requestPB);
                            LogUtil.info(TAG, "查询用户标签是否匹配结果:" + judgeShowQuestionnaireResultPB.showFlag);
                            if (judgeShowQuestionnaireResultPB.showFlag) {
                                long cost = SystemClock.elapsedRealtime() - t;
                                LogUtil.info(TAG, "查询用户结果耗时:" + cost);
                                // The check is inclusive: at 3000 ms the invitation is still made,
                                // while at 3200 ms it is dropped without invoking the callback.
                                if (cost <= 3000) {
                                    // Unlike the other two branches, this inviter runs on the
                                    // worker thread.
                                    CommonInviter inviter = new CommonInviter();
                                    inviter.onNewQuestion(questionId, context, tags, rapidSurveyCallback);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.warn(TAG, "查询用户标签异常", e);
                        }
                    }
                });
            } else {
                CommonInviter inviter = new CommonInviter();
                inviter.onNewQuestion(questionId, context, tags, rapidSurveyCallback);
            }
        } else {
            CommonInviter inviter = new CommonInviter();
            inviter.onNewQuestion(questionId, context, tags, rapidSurveyCallback);
        }
    }

}
