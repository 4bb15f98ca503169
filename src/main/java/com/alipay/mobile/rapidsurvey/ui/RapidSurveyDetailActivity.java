/*
 * Shows a survey URL in an H5 view inside a portrait window that is smaller than the screen and
 * centred. onCreate reads the question type, URL and trigger, then builds the view with
 * initSurvey, wires the close icon and sizes the window. Each close path goes through finish(),
 * and finish() reports code 106 to the caller on each call, including the early exits in onCreate.
 */
package com.alipay.mobile.rapidsurvey.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.mobile.columbus.common.AbstractH5View;
import com.alipay.mobile.columbus.common.H5Resolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.core.R;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.SurveyUtil;

public class RapidSurveyDetailActivity extends BaseQuestionActivity {
    public static final String TAG = "[Questionnaire]DetailActivity";

    public ImageView mIvClose;
    public AbstractH5View mH5WebView;
    public String mUrl;
    public int mInvitationType;
    public String mLaunchMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try {
            mInvitationType = getIntent().getIntExtra("questionType", 0);
            mUrl = getIntent().getStringExtra("url");
            mLaunchMode =getIntent().getStringExtra("trigger");
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, "解析调查问卷数据异常", throwable);
            finish();
            return;
        }

        setContentView(R.layout.survey_detail);

        // initSurvey fails when the question id or the URL is empty, and the activity closes
        // without registering with RapidSurveyHelper.
        if (!initSurvey()) {
            finish();
            return;
        }
        initIcon();
        initSize();
        RapidSurveyHelper.updateQuestionActivity(this);
        LogUtil.logBehavor("UC-QTN-180101-06", "qtnshow", mQuestionId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RapidSurveyHelper.removeQuestionActivity();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            super.setRequestedOrientation(requestedOrientation);
        }catch (Exception e){
            LogUtil.warn(TAG, e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key and the close icon both go straight to finish(), with no message sent
            // to the page.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();

        if (mH5WebView != null) {
            mH5WebView.finish();
        }
        // The close event is logged and 106 is reported even when the web view was never created,
        // for example after a parse failure.
        LogUtil.logBehavor("UC-QTN-180101-07", "qtnclose", mQuestionId);

        LogUtil.info(TAG, "通知问卷页面关闭id:" + mQuestionId);
        callback(106);
    }

    private boolean initSurvey() {
        if (TextUtils.isEmpty(mQuestionId) || TextUtils.isEmpty(mUrl)) {
            return false;
        }

        // The invitation type from the intent, 0 when the extra is absent, is added to the URL
        // with the device info.
        mUrl = SurveyUtil.addDeviceInfo(mUrl, mQuestionId, mInvitationType, mLaunchMode);
        mH5WebView = H5Resolver.createH5View(this);
        mH5WebView.setBizId(mQuestionId);
        // Vertical bounce is disabled for this page.
        mH5WebView.setAllowBounceVertical(false);
        LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.survey_container);
        adViewContainer.addView(mH5WebView);
        mH5WebView.loadUrl(mUrl);
        return true;
    }

    private void initIcon() {
        mIvClose = (ImageView) findViewById(R.id.iv_cancel);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int marginW = getResources().getDimensionPixelOffset(R.dimen.dp_56);
        int marginH = getResources().getDimensionPixelOffset(R.dimen.dp_151);
        // The window keeps a dp_56 total horizontal margin and a dp_151 vertical margin. On a 1080
        // by 1920 px screen where those resolve to 168 and 453 px, the window is 912 by 1467 px.
        int width = screenWidth - marginW;
        int height = screenHeight - marginH;

        Window window = getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }
}
