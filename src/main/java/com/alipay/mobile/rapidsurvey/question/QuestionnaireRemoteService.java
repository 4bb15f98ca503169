/*
 * Implements QuestionnaireRemoteApi, the calls other processes make into the questionnaire; most
 * methods log the call and forward to a DataResolver static method. getLiteProcessQuestionConfigs
 * bundles the config of every loaded question into one JSON string keyed by questionId, so a
 * caller needs one call instead of one per question. request and npsRequest look the question up
 * on the Questionnaire singleton and start an invitation on the top activity only for action 1 and
 * the matching subclass.
 */
package com.alipay.mobile.rapidsurvey.question;

import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.ConfigResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.api.QuestionnaireRemoteApi;
import com.alipay.mobile.rapidsurvey.behaviorquestion.BehaviorQuestion;

import org.json.JSONObject;

/**
 * 问卷远程服务
 */
public class QuestionnaireRemoteService implements QuestionnaireRemoteApi{

    public static final String TAG = "[Questionnaire]RemoteService";

    /**
     * 互斥度判断
     * @param questionId 问卷唯一标记ID
     */
    @Override
    public boolean exclusiveCheck(String questionId) {
        LogUtil.info(TAG, "QuestionnaireRemoteApi收到调用：exclusiveCheck");
        return DataResolver.exclusiveCheck(questionId);
    }

    /**
     * 获取问卷远程配置信息
     * @param questionId 问卷唯一标记ID
     */
    @Override
    public String getConfig(String questionId) {
        LogUtil.info(TAG, "QuestionnaireRemoteApi收到调用：getConfig");
        return DataResolver.getConfig(questionId);
    }

    /**
     * 获取小流程下所有问卷配置，减少进程间通信耗时
     *
     * @return QuestionId：参数1  （问卷配置说明请看 问卷JSON体） <br/>
     *          QuestionId：参数2 <br/>
     *       ......<br/>
     *
     */
    @Override
    public String getLiteProcessQuestionConfigs() {
        JSONObject jsonData = new JSONObject();
        Question current = null;
        try {
            // If one config throws, the loop stops there; the entries put before it are still
            // returned.
            for(Question question : Questionnaire.getInstance().questions.values()) {
                current = question;
                jsonData.put(question.questionId, ConfigResolver.getConfig(question.questionId));
            }

        } catch (Throwable e) {
            LogUtil.warn(TAG, e);
            // current still holds the question that was being processed when the exception
            // occurred, so the log names it.
            LogUtil.info(TAG, "异常问卷:" + (current == null ? null : current.questionId) + "," + null);
        }

        return jsonData.toString();
    }

    /**
     * 获取问卷本地信息
     */
    @Override
    public String getLocalInfo() {
        LogUtil.info(TAG, "QuestionnaireRemoteApi收到调用：getLocalInfo");
        return DataResolver.getLocalInfo();
    }

    /**
     * NPS 问卷邀请请求
     *
     * @param questionId 问卷唯一标记ID
     * @param action 1为触发
     */
    @Override
    public void npsRequest(String appId, String appName, String questionId, int action) {
        LogUtil.info(TAG, "QuestionnaireRemoteApi NPS问卷收到调用：request question:" + questionId + ", action:" + action);
        Question question = Questionnaire.getInstance().getQuestion(questionId);
        // A null question, another subclass or any action other than 1 makes the call do nothing.
        if(question instanceof BehaviorQuestion && action == 1) {
            ((BehaviorQuestion)question).npsInvitate(appId, appName ,CommonResolver.getTopActivity(), null);
        }
    }

    /**
     * 根据操作类型来发出对应的申请动作
     * @param questionId 问卷唯一标记ID
     * @param action 1为触发
     */
    @Override
    public void request(String questionId, int action) {
        LogUtil.info(TAG, "QuestionnaireRemoteApi收到调用：request question:" + questionId + ", action:" + action);

        Question question = Questionnaire.getInstance().getQuestion(questionId);
        // Like npsRequest, only an AutoQuestion with action 1 starts an invitation; everything
        // else is ignored.
        if(question instanceof AutoQuestion && action == 1) {
            ((AutoQuestion)question).onInvite(CommonResolver.getTopActivity(), null);
        }
    }

    /**
     * 涉及到 监听问卷触发添加记录 操作
     *
     * @param questionId 问卷唯一标记ID
     * @param inviteType 1 展示 2 回答 3 关闭
     */
    @Override
    public void save(String questionId, int inviteType) {
        LogUtil.info(TAG, "QuestionnaireRemoteApi收到调用：save");
        // inviteType 1, 2 and 3 are the codes Question.onImpresion, onAnswer and onClose pass.
        DataResolver.save(questionId, inviteType);
    }
}
