/*
 * Shared base for the survey activities. It reads the question id and the caller's process name
 * from the intent, takes the pending RapidSurveyCallback, and reports result codes back to the
 * caller. Subclasses must call super.onCreate before they use mQuestionId.
 */
package com.alipay.mobile.rapidsurvey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alipay.mobile.columbus.common.AdapterActivity;
import com.alipay.mobile.columbus.common.IpcResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ProcessResolver;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;

public abstract class BaseQuestionActivity extends AdapterActivity {

    public String mQuestionId;
    public RapidSurveyCallback mCallback;
    public String mCallProcessName;
    public boolean mIsClearMessenger = true;

    public void callback(int code) {
        // A null or non-main process name takes the IPC route. The code and question id are then
        // sent in a Bundle through IpcResolver's messenger, and the local callback is not used.
        if (!ProcessResolver.getMainProcessName().equals(mCallProcessName)) {
            LogUtil.info("[questionnaire]", "需要回调给子进程结果:" + mCallProcessName);

            Bundle bundle = new Bundle();
            bundle.putString("questionId", mQuestionId);
            bundle.putInt("code", code);

            Message message = Message.obtain();
            message.setData(bundle);
            IpcResolver.reply(IpcResolver.getMessenger(), "Questionnaire", message);
        } else {
            // In the main process the callback is invoked directly. If no callback was registered,
            // nothing is reported.
            if (mCallback != null) {
                LogUtil.info("[questionnaire]", "在当前进程回调结果:" + mCallback);
                RapidSurveyResult result = new RapidSurveyResult(mQuestionId);
                result.code = code;
                mCallback.onResult(result);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mQuestionId = intent.getStringExtra("questionId");
        mCallProcessName = intent.getStringExtra("processName");
        mCallback = RapidSurveyHelper.getQuestionCallback();
        // Clearing the helper's slot makes each registered callback belong to one activity
        // instance only.
        RapidSurveyHelper.updateQuestionCallback(null);
        LogUtil.info("[questionnaire]", "onCreate, CallProcessName:" + mCallProcessName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclasses can set mIsClearMessenger to false to keep the shared messenger after this
        // activity is destroyed.
        if (mIsClearMessenger) {
            IpcResolver.updateMessenger(null);
        }
    }
}
