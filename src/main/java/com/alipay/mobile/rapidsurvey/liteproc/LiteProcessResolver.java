/*
 * Lets a secondary process use questionnaire services that live in the main process. Each method
 * fetches an IpcResolver proxy for QuestionnaireRemoteApi and forwards the call. Any Throwable is
 * logged and absorbed, so callers get an empty string, false or nothing instead of an exception.
 * Results travel the other way as IPC messages: the static block turns them into RapidSurveyResult
 * objects for whatever callback RapidSurveyHelper currently holds. Nothing is stored locally;
 * saving goes through the main process.
 */
package com.alipay.mobile.rapidsurvey.liteproc;

import android.os.Bundle;
import android.os.Message;

import com.alipay.mobile.columbus.common.IpcResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ProcessResolver;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;
import com.alipay.mobile.rapidsurvey.api.QuestionProcessResolver;
import com.alipay.mobile.rapidsurvey.api.QuestionnaireRemoteApi;

import java.lang.reflect.Method;

/**
 * 轻量级子进程解析类，实现子进程获取问卷配置、调用主进程接口的功能
 */
public class LiteProcessResolver implements QuestionProcessResolver {

    public static final String TAG = "[Questionnaire]LiteProcessResolver";

    static {
        // Registered once, when the class is loaded, so the handler exists before any request from
        // this process can produce a reply. A message without a Bundle is dropped.
        IpcResolver.setIpcMsgCallback(new IpcResolver.IpcMsgCallback() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                String questionId = data.getString("questionId");
                // Bundle.getInt returns 0 when the key is absent, so a message missing code is
                // delivered with code 0.
                int code = data.getInt("code");
                LogUtil.info(TAG, "IpcMsgClient收到主进程消息, questionId:" + questionId + ", code:" + code);
                // The callback is read at delivery time, so it is whichever one was last stored,
                // for example by BackInterceptInviter. With none set, the result is discarded
                // after the log above.
                RapidSurveyCallback callback = RapidSurveyHelper.getQuestionCallback();
                if (callback != null) {
                    LogUtil.info(TAG, ProcessResolver.getProcessName() + "子进程回调快速问卷调查结果");
                    RapidSurveyResult result = new RapidSurveyResult(questionId);
                    result.code = code;
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Returns all question configs from the main process as one string. A null reply fails at
     * length() and, like any IPC error, ends in the empty string.
     */
    public static String getLiteProcessQuestionConfigs() {
        try {
            QuestionnaireRemoteApi rpc = IpcResolver.getIpcProxy(QuestionnaireRemoteApi.class);
            String result = rpc.getLiteProcessQuestionConfigs();
            LogUtil.info(TAG, "从主进程获取所有问卷配置ok，数据大小:" + result.length());
            return result;
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "从主进程获取所有问卷配置异常", throwable);
        }
        return "";
    }

    /**
     * Forwards the four arguments unchanged to the main process. Failures are only logged, so the
     * caller cannot tell whether the request arrived.
     */
    public static void npsRequest(String key, String title, String q, int action) {
        try {
            QuestionnaireRemoteApi rpc = IpcResolver.getIpcProxy(QuestionnaireRemoteApi.class);
            rpc.npsRequest(key, title, q, action);
            LogUtil.info(TAG, "nps问卷，请求主进程操作，key：" + q + "，action：" + action + "，appId = " + key + "，appName = " + title);
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "nps问卷，请求主进程操作异常", throwable);
        }
    }

    /**
     * Hands the action for questionId to the main process without waiting for a result. Any
     * failure is swallowed after logging.
     */
    public static void request(String questionId, int action) {
        try {
            QuestionnaireRemoteApi rpc = IpcResolver.getIpcProxy(QuestionnaireRemoteApi.class);
            rpc.request(questionId, action);
            LogUtil.info(TAG, "请求主进程操作，key：" + questionId + "，action：" + action);
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "请求主进程操作异常", throwable);
        }
    }

    /**
     * Any IPC failure yields false, the same answer as a negative check from the main process.
     */
    @Override
    public boolean exclusiveCheck(String questionId) {
        try {
            QuestionnaireRemoteApi rpc = IpcResolver.getIpcProxy(QuestionnaireRemoteApi.class);
            boolean result = rpc.exclusiveCheck(questionId);
            LogUtil.info(TAG, "从主进程检查疲劳度控制结果:" + result);
            return result;
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "从主进程检查疲劳度控制异常", throwable);
        }
        return false;
    }

    /**
     * A failed call returns the empty string, which callers cannot tell apart from an empty config
     * value.
     */
    @Override
    public String getConfig(String key) {
        try {
            QuestionnaireRemoteApi rpc = IpcResolver.getIpcProxy(QuestionnaireRemoteApi.class);
            String result = rpc.getConfig(key);
            LogUtil.info(TAG, "从主进程获取开关，key：" + key + "，content：" + result);
            return result;
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "从主进程获取开关异常", throwable);
        }
        return "";
    }

    @Override
    public String getLocalInfo() {
        try {
            QuestionnaireRemoteApi rpc = IpcResolver.getIpcProxy(QuestionnaireRemoteApi.class);
            return rpc.getLocalInfo();
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "从主进程获取本地数据异常", throwable);
        }
        return "";
    }

    /**
     * Looks up a class by name and invokes its declared initInLiteProcess method. If the class or
     * method is absent, or the call throws, the error is silently ignored and initialisation
     * continues.
     */
    @Override
    public void onInit() {
        LogUtil.info(TAG, "onInit in lite process");
        try {
            Class<?> temp = Class.forName("com.alipay.android.phone.devtool.woodpecker.question.QuestionnaireMultiProcess");
            Method method2 = temp.getDeclaredMethod("initInLiteProcess");
            method2.setAccessible(true);
            method2.invoke(temp);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onNewInstance() {
        LogUtil.info(TAG, "onNewInstance in lite process");
    }

    /**
     * Persisting happens only in the main process; failures are logged and dropped.
     */
    @Override
    public void save(String questionId, int action) {
        try {
            QuestionnaireRemoteApi rpc = IpcResolver.getIpcProxy(QuestionnaireRemoteApi.class);
            rpc.save(questionId, action);
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "从主进程存储数据异常", throwable);
        }
    }

    /**
     * Does nothing beyond logging, so local info is never written from this process.
     */
    @Override
    public void saveLocalInfo(String content) {
        LogUtil.info(TAG, "子进程不单独存储文件信息");
    }
}
