/*
 * Shows the invitation float layer for a question and reports each outcome through callback codes
 * inherited from BaseQuestionActivity. onCreate reads type and targetpage from the intent,
 * resolves the Question, and finishes with code -2 when the id or question is missing, or -5 on
 * any exception. Otherwise it inflates the layout, counts an impression and reports 101. The start
 * button leads to onUserAccept, which opens the survey page, records an answer and reports 102;
 * the cancel button and Back both lead to onUserCancel, which records a close and reports 105.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.core.R;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.SurveyUtil;
import com.alipay.mobile.rapidsurvey.ui.BaseQuestionActivity;
import com.alipay.mobile.rapidsurvey.ui.FloatLayerInflator;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开问卷中浮层
 */
public class QuestionInProcessFloatActivity extends BaseQuestionActivity {

    public static final String TAG = "[Questionnaire]InProcessFloatActivity";

    public Question mQuestionInfo;

    public int mType;

    public String mTriggerPage;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 right after finishing removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            // A missing "type" extra is treated as 1, which looks the question up by id.
            mType = getIntent().getIntExtra("type",
                    1);
            mTriggerPage = getIntent().getStringExtra("targetpage");
            getQuestionInfo();
            LogUtil.info(TAG,"questionId：" + mQuestionId +", mQuestionInfo:" + mQuestionInfo);
            // mQuestionId is inherited from BaseQuestionActivity; both checks must pass before
            // initView dereferences mQuestionInfo.
            if (TextUtils.isEmpty(mQuestionId) || mQuestionInfo == null) {
                callback(-2);
                finish();
                return;
            }
        } catch (Throwable e) {
            LogUtil.warn(TAG, "展示流程中问卷浮层异常！", e);
            callback(-5);
            finish();
            return;
        }
        // Reached only after a successful lookup, so the impression below is counted only when the
        // layer is actually built.
        setContentView(R.layout.question_in_process_floatlayer);
        initView();
        initStyle();
        mQuestionInfo.onImpresion();
        callback(101);

        LogUtil.logBehavor("UC-QTN-180101-02", "inviteshow", mQuestionId);
    }

    private void initStyle() {
        // Window.setStatusBarColor needs API 21, so older versions keep the default window flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void getQuestionInfo() {
        // Types 10001 and 1 both look the question up by id; every other type asks
        // getAutoQuestionInfo with the trigger page as well.
        if (mType == 10001) {
            mQuestionInfo = Questionnaire.getInstance().getQuestion(mQuestionId);
        } else if (mType == 1) {
            mQuestionInfo = Questionnaire.getInstance().getQuestion(mQuestionId);
        } else {
            mQuestionInfo = Questionnaire.getInstance().getAutoQuestionInfo(
                    mTriggerPage, mQuestionId);
        }
    }


    private void initView() {
        if (!TextUtils.isEmpty(mQuestionInfo.title)) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(mQuestionInfo.title);
        }

        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserAccept(QuestionInProcessFloatActivity.this, mQuestionInfo);
                //用户选择，不进行清理
                mIsClearMessenger = false;
                finish();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserCancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled as a cancel, so it records a close instead of just
        // dismissing the layer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onUserCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onUserAccept(Activity activity, Question questionInfo) {
        LogUtil.info(TAG,"用户选择打开问卷");
        // The map stays empty, so addExternalQuerys receives no extra parameters for the url.
        Map<String, String> extParams = new HashMap<String, String>();
        String url = SurveyUtil.addExternalQuerys(questionInfo.url, extParams);
        //更新自动触发问卷的回调对象
        RapidSurveyHelper.updateQuestionCallback(mCallback);
        RapidSurveyHelper.startQuestionActivity(activity, questionInfo, url,
                1, mCallProcessName);
        FloatLayerInflator.removeSurvey(activity);
        // 答卷
        questionInfo.onAnswer();
        callback(102);
        LogUtil.logBehavor("UC-QTN-180101-05", "qtnaccept", questionInfo.questionId);
    }

    private void onUserCancel() {
        mQuestionInfo.onClose();
        callback(105);
        LogUtil.logBehavor("UC-QTN-180101-03", "inviteclose", mQuestionId);
        finish();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Any exception from the platform call is logged rather than thrown, so onCreate goes on
        // to build the layer.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
    }
}
