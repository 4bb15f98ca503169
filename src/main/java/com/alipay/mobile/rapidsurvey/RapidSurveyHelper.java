/*
 * Holds process-wide static state for the survey flow and launches the screens that show a
 * question. The state is weak references to the invitation and question activities, the pending
 * result callback, the app2home url and the current question id. startQuestionActivity records the
 * question id, then either opens a full-screen H5 page or starts RapidSurveyDetailActivity with
 * the question fields as intent extras. When the H5 session closes, code 106 goes to the
 * registered callback. startInProcessActivity and startTargetedActivity start their own activities
 * the same way, each first sending a message over IPC when running in the lite process.
 */
package com.alipay.mobile.rapidsurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.columbus.common.H5Resolver;
import com.alipay.mobile.columbus.common.IpcResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ProcessResolver;
import com.alipay.mobile.rapidsurvey.autoquestion.PageBackQuestion;
import com.alipay.mobile.rapidsurvey.question.Page;
import com.alipay.mobile.rapidsurvey.question.Question;
import com.alipay.mobile.rapidsurvey.question.QuestionInProcessFloatActivity;
import com.alipay.mobile.rapidsurvey.targetedquestion.TargetedQuestion;
import com.alipay.mobile.rapidsurvey.targetedquestion.TargetedQuestionActivity;
import com.alipay.mobile.rapidsurvey.ui.RapidSurveyDetailActivity;

import java.lang.ref.WeakReference;

/**
 * question helper
 *
 */
public class RapidSurveyHelper {
    /**
     * Held weakly so the helper does not keep a finished activity alive; the getter then returns
     * null once it is collected.
     */
    public static WeakReference<Activity>  mInvitationActivityRef;
    public static WeakReference<Activity>  mQuestionActivityRef;
    /**
     * Effectively one-shot on the full-screen path: the session-close handler takes it and resets
     * it to null before invoking it.
     */
    public static RapidSurveyCallback mRapidSurveyCallback;
    
    /**
     * 小蓝条显示
     */
    public static String                mApp2HomeUrl;
    
    /**
     * Returns null when nothing was registered, after removeInvitationActivity, or when the
     * referenced activity has been collected.
     */
    public static Activity getInvitationActivity() {
        LogUtil.info("[questionnaire]", "getInvitationActivity:" + mInvitationActivityRef);
        if (null == mInvitationActivityRef) {
            return null;
        }
        return mInvitationActivityRef.get();
    }
    
    /**
     * Drops the reference itself rather than clearing it, so later getInvitationActivity calls
     * take the null branch.
     */
    public static void removeInvitationActivity() {
        LogUtil.info("[questionnaire]", "removeInvitationActivity");
        mInvitationActivityRef = null;
    }

    /**
     * Replaces any earlier registration; passing null yields a reference whose get() returns null.
     */
    public static void updateInvitationActivity(Activity activity) {
        LogUtil.info("[questionnaire]", "updateInvitationActivity:" + activity);
        mInvitationActivityRef = new WeakReference<Activity>(activity);
    }
    
    /**
     * Same null rules as getInvitationActivity: unset, removed or collected all give null.
     */
    public static Activity getQuestionActivity() {
        LogUtil.info("[questionnaire]", "getQuestionActivity:" + mQuestionActivityRef);
        if (null == mQuestionActivityRef) {
            return null;
        }
        return mQuestionActivityRef.get();
    }
    
    public static void removeQuestionActivity() {
        LogUtil.info("[questionnaire]", "removeQuestionActivity");
        mQuestionActivityRef = null;
    }

    public static void updateQuestionActivity(Activity activity) {
        LogUtil.info("[questionnaire]", "updateQuestionActivity:" + activity);
        mQuestionActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Passing null unregisters; the full-screen close handler does exactly that after taking the
     * callback.
     */
    public static void updateQuestionCallback(RapidSurveyCallback rapidSurveyCallback) {
        mRapidSurveyCallback = rapidSurveyCallback;
    }

    public static RapidSurveyCallback getQuestionCallback() {
        return mRapidSurveyCallback;
    }
    
    /**
     * 更新app2home的小蓝条url
     * @param textValue
     */
    public synchronized static void updateApp2HomeShow(final String textValue) {
        LogUtil.info("[questionnaire]", "更新添加小蓝条url");
        // Kept until replaced; getApp2HomeShowUrl returns the last value set, or null before any
        // call.
        mApp2HomeUrl = textValue;
    }
    
    /**
     * 获取app2home的小蓝条url
     */
    public static String getApp2HomeShowUrl() {
        return mApp2HomeUrl;
    }
    
    /**
     * Written by startQuestionActivity as well as updateCurrentQuestionId; null until either runs.
     */
    public static String mCurrentQuestionId;
    
    /**
     * update current question
     */
    public static void updateCurrentQuestionId(String questionId) {
        mCurrentQuestionId = questionId;
    }
    
    public static String getCurrentQuestionId() {
        return mCurrentQuestionId;
    }
    
    /**全屏样式打开h5页面，否则打开半屏问卷页*/
    public static void startQuestionActivity(final Activity activity, final Question questionInfo, final String url,
        final int questionStatus, String processName) {
        // Recorded before branching so both the full-screen and half-screen paths expose the id
        // through getCurrentQuestionId; questionInfo must be non-null here.
        mCurrentQuestionId = questionInfo.questionId;
        // Only an exact "full_screen" takes the H5 path; any other containerType, including null,
        // opens the half-screen page, and calling equals on the literal keeps null from throwing.
        if ("full_screen".equals(questionInfo.containerType)) {
            // The page opens on the url returned by SurveyUtil.addDeviceInfo given the id, status
            // and trigger reason, not on the raw url the half-screen branch passes.
            H5Resolver.startH5Page((SurveyUtil.addDeviceInfo(url, questionInfo.questionId, questionStatus, questionInfo.triggerReason)),
            new H5Resolver.H5Listener() {
              
                @Override
                public void onSessionCreated(Bundle bundle) {
                   
                }
                @Override
                public void onSessionDestroyed(Bundle bundle) {
                    LogUtil.logBehavor("UC-QTN-180101-07", "qtnclose", questionInfo.questionId);
                    final RapidSurveyCallback callback = getQuestionCallback();
                    // Cleared before invoking, so a repeated session close finds null and delivers
                    // nothing, and a callback registered from inside onResult is not wiped.
                    updateQuestionCallback(null);
                    if (null != callback) {
                        RapidSurveyResult result = new RapidSurveyResult(questionInfo.questionId);
                        result.code = 106;
                        callback.onResult(result);
                    }
                }
                @Override
                public void onPageDestroyed(Bundle bundle) {
                    
                }
                @Override
                public void onPageCreated(Bundle bundle) {
                   
                }
            });
        } else {
            LogUtil.info("[questionnaire]", "半屏样式问卷");
            // Only the lite process sends a message before starting the activity; each launcher
            // sends its own value (0 here, 1 in-process, 2 targeted).
            if (ProcessResolver.isLiteProcess()) {
                IpcResolver.sendMessageToServer(0);
            }
            // The half-screen page gets the raw url, the status under the key "questionType", and
            // the caller-supplied processName.
            Intent intent = new Intent(activity, RapidSurveyDetailActivity.class);
            intent.putExtra("questionId", questionInfo.questionId);
            intent.putExtra("questionType", questionStatus);
            intent.putExtra("url", url);
            intent.putExtra("trigger", questionInfo.triggerReason);
            intent.putExtra("processName", processName);
            activity.startActivity(intent);
        }
    }
    
    public static void startInProcessActivity(final Activity activity, final Question questionInfo) {
        if(ProcessResolver.isLiteProcess()){
            IpcResolver.sendMessageToServer(1);
        }
        Intent intent=new Intent(activity,QuestionInProcessFloatActivity.class);
        intent.putExtra("questionId", questionInfo.questionId);
        intent.putExtra("type", questionInfo.type);
        // Unlike startQuestionActivity, the process name comes from ProcessResolver rather than
        // from the caller.
        intent.putExtra("processName", ProcessResolver.getProcessName());
        // The target page extra is added only for a PageBackQuestion, whose mTargetPage must then
        // be non-null.
        if(questionInfo instanceof PageBackQuestion){
            intent.putExtra("targetpage", ((PageBackQuestion) questionInfo).mTargetPage.name);
        }
        activity.startActivity(intent);
    }
    
    public static void startTargetedActivity(final Activity activity, TargetedQuestion question, String url){
        if(ProcessResolver.isLiteProcess()){
            IpcResolver.sendMessageToServer(2);
        }
        Intent intent=new Intent(activity,TargetedQuestionActivity.class);
        intent.putExtra("questionId", question.questionId);
        intent.putExtra("url", url);
        intent.putExtra("type", question.type);
        intent.putExtra("trigger", question.triggerReason);
        intent.putExtra("processName", ProcessResolver.getProcessName());
        // Here the target page is optional: the extra is added only when mTargetPage is set.
        Page targetPage = question.mTargetPage;
        if(null!=targetPage){
            intent.putExtra("targetpage", targetPage.name);
        }
        activity.startActivity(intent);
    }
    
}
