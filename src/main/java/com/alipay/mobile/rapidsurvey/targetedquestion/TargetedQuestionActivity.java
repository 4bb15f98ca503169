/*
 * Shows a targeted survey as an H5 page in a portrait activity, with a native header whose close,
 * back and feedback controls forward user actions to the page. onCreate reads the URL and trigger
 * extras, looks up the TargetedQuestion, then builds the views and registers this activity with
 * RapidSurveyHelper. The page later drives the activity through the public update methods, and
 * through userFinish or autoFinish. Bridge messages go out only after updateH5BridgeContext has
 * supplied a context. A global layout listener shrinks the web view while the soft keyboard is
 * open and restores it afterwards.
 */
package com.alipay.mobile.rapidsurvey.targetedquestion;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.columbus.common.AbstractH5View;
import com.alipay.mobile.columbus.common.H5ContextWrapper;
import com.alipay.mobile.columbus.common.H5Resolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.core.R;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.SurveyUtil;
import com.alipay.mobile.rapidsurvey.question.Questionnaire;
import com.alipay.mobile.rapidsurvey.ui.BaseQuestionActivity;

/**
 * 精准运营调研
 *
 */
public class TargetedQuestionActivity extends BaseQuestionActivity {

    public static final String TAG = "[Questionnaire]StrategyActivity";

    public Button mBtnFeedback;
    public LinearLayout mContainer;
    public TextView mTvTitle;
    public ImageView mIconCancel;

    public AbstractH5View mH5WebView;
    public String mUrl;
    public int mType;
    public TargetedQuestion mTargetQuestionInfo; //问卷数据
    public H5ContextWrapper mH5BridgeContext;
    public String mTargetPage; // 触发时的页面
    public String mLaunchMode;
    // 0: close icon, 1: back icon, 2: back icon with feedback button
    public int mBackStyle = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            mUrl = getIntent().getStringExtra("url");
            LogUtil.info(TAG, "精准运营url："+mUrl);
            // Without a URL there is nothing to load, so the activity ends before any layout is
            // set. Because mH5WebView is still null at this point, finish() skips the close log.
            if (TextUtils.isEmpty(mUrl)) {
                finish();
                return;
            }
            mType = getIntent().getIntExtra("type", -1);
            mTargetPage = getIntent().getStringExtra("targetpage");
            mLaunchMode = getIntent().getStringExtra("trigger");
            // 获取问卷负载的数据
            if (mType == 10001 || mType == 10006) {
                mTargetQuestionInfo = (TargetedQuestion) Questionnaire.getInstance().getQuestion(mQuestionId);
            } else {
                mTargetQuestionInfo = (TargetedQuestion) Questionnaire.getInstance().getAutoQuestionInfo(mTargetPage, mQuestionId);
            }
            if (mTargetQuestionInfo == null) {
                LogUtil.warn(TAG, "没有找到对应的问卷信息");
                finish();
                return;
            }
        } catch (Throwable exce) {
            LogUtil.warn(TAG, "获取攻略url异常！", exce);
            finish();
            return;
        }

        setContentView(R.layout.targeted_question_activiey);

        initViews();
        initStyle();
        RapidSurveyHelper.updateQuestionActivity(this);
        LogUtil.logBehavor("UC-QTN-180101-06", "qtnshow", mQuestionId);
        // Reports code 102 to the caller only after the views exist and the activity is
        // registered.
        callback(102);
    }

    private void initStyle() {
        // On Lollipop and later the window draws its own status bar background, and that
        // background is made transparent.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // The web view takes two thirds of the screen height, but never less than dp_400. For a
        // 1920 px screen it gets 1280 px, and the header gets the remaining 640 px.
        int webViewHeight = screenHeight * 2 / 3;
        int minWebViewHeight = getResources().getDimensionPixelOffset(R.dimen.dp_400);
        if (webViewHeight <= minWebViewHeight) {
            webViewHeight = minWebViewHeight;
        }
        // header takes the space above the webview
        View layoutHeader = findViewById(R.id.layout_header);
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams) layoutHeader.getLayoutParams();
        paramsHeader.height = screenHeight - webViewHeight;
        layoutHeader.setLayoutParams(paramsHeader);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIconCancel = (ImageView) findViewById(R.id.iv_cancel);
        mIconCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserBack();
            }
        });
        mBtnFeedback = (Button) findViewById(R.id.btn_feedback);
        mBtnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserFeedback();
            }
        });

        // The URL is extended with device info, using 0 as the invitation type, before the view
        // loads it.
        mUrl = SurveyUtil.addDeviceInfo(mUrl, mQuestionId, 0, mLaunchMode);
        mH5WebView = H5Resolver.createH5View(this);
        mH5WebView.setBizId(mQuestionId);
        mH5WebView.setAllowBounceVertical(true);
        LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.webview_container);
        adViewContainer.addView(mH5WebView);
        mH5WebView.loadUrl(mUrl);

        mContainer = (LinearLayout)this.findViewById(R.id.survey_container);
        // The listener reads mH5WebView, so it is registered only after the web view has been
        // created.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void onUserBack() {
        LogUtil.info(TAG, "用户后退：" + mH5BridgeContext + ", backStyle:" + mBackStyle);
        if (mH5BridgeContext != null) {
            // Style 0 tells the page "close" and the style 1 and 2 values tell it "back". Only
            // style 0 also closes the activity. With the other styles the activity stays open, and
            // only the message goes to the page.
            mH5BridgeContext.sendBridgeResultWithCallbackKept("action", mBackStyle == 0 ? "close" : "back");
        }
        if (mBackStyle == 0) {
            userFinish();
        }
    }

    private void onUserFeedback() {
        LogUtil.info(TAG, "用户提交反馈：" + mH5BridgeContext);
        if (mH5BridgeContext != null) {
            mH5BridgeContext.sendBridgeResultWithCallbackKept("action", "submit");
        }
    };

    /**
     * Used with back style 2 to switch the feedback button between enabled and the dimmed 0.4
     * alpha state.
     */
    public void updateFeedbackButtonStatus(boolean enable) {
        mBtnFeedback.setClickable(enable);
        mBtnFeedback.setAlpha(enable ? 1.0f : 0.4f);
    }

    public void updateH5BridgeContext(H5ContextWrapper h5BridgeContext) {
        mH5BridgeContext = h5BridgeContext;
        LogUtil.info(TAG, "current H5BridgeContext：" + h5BridgeContext);
    }

    public void userFinish() {
        // Guards against a repeated close, which would report 106 twice and count the close twice.
        if (isFinishing()) {
            LogUtil.info(TAG, "call userFinish when isFinishing");
            return;
        }
        finish();
        LogUtil.info(TAG, "通知用户关闭问卷页面，id:" + mQuestionId + "，callback：" + mCallback);
        callback(106);

        // 统计用户关闭的次数
        mTargetQuestionInfo.userCloseCount++;
        Questionnaire.getInstance().save(mTargetQuestionInfo);
    }

    /**
     * Closes without the isFinishing guard and without touching the close count, and reports code
     * 107 instead of 106.
     */
    public void autoFinish() {
        finish();
        LogUtil.info(TAG, "通知用户跳转问卷页面自动关闭，id:" + mQuestionId + "，callback：" + mCallback);
        callback(107);
    }

    public void updateBackButton(int backStyle) {
        LogUtil.info(TAG, "更新标题栏按钮样式：" + backStyle);
        mBackStyle = backStyle;
        if (backStyle == 0) {
            mIconCancel.setImageResource(R.drawable.icon_close);
            mBtnFeedback.setVisibility(View.GONE);
        } else if (backStyle == 1) {
            mIconCancel.setImageResource(R.drawable.icon_back);
            mBtnFeedback.setVisibility(View.GONE);
        } else if (backStyle == 2) {
            mIconCancel.setImageResource(R.drawable.icon_back);
            mBtnFeedback.setVisibility(View.VISIBLE);
            // Style 2 shows the feedback button disabled, until updateFeedbackButtonStatus(true)
            // enables it.
            mBtnFeedback.setClickable(false);
            mBtnFeedback.setAlpha(0.4f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RapidSurveyHelper.removeQuestionActivity();
        // Dropping the bridge context stops any later onUserBack or onUserFeedback on this
        // instance from messaging the page.
        mH5BridgeContext = null;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            // Any exception raised while setting the orientation is only logged, so onCreate goes
            // on to build the page.
            super.setRequestedOrientation(requestedOrientation);
        }catch (Exception e){
            LogUtil.warn(TAG, e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and handled like the header icon, so for styles 1 and 2 it
            // does not close the activity.
            onUserBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity without a transition.
        this.overridePendingTransition(0, 0);

        if (mH5WebView != null) {
            mH5WebView.finish();
            LogUtil.logBehavor("UC-QTN-180101-07", "qtnclose", mQuestionId);
        }
    }

    public void updateTitle(String title) {
        // A null or empty title keeps the current header text.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Visible height at the previous layout pass. Zero means no pass has been measured yet.
     */
    public int mPreVisibleHeight = 0;//变化前的界面可视高度
    /**
     * Bottom edge of the web view and visible height, both recorded at the first layout pass,
     * before any keyboard appears.
     */
    public int mOriWebviewBottom = 0;
    public int mOriVisibleHeight = 0;//键盘弹出前的界面可视高度

    private int getVisibleHeight() {
        Rect r = new Rect();
        //get the user seeable size of screen
        mContainer.getWindowVisibleDisplayFrame(r);
        LogUtil.info(TAG, "RegisterHighlightHelper computeUsableHeight r.bottom：" + r.bottom + " r.top" + r.top);
        // Before Lollipop the visible frame height is returned. From Lollipop on, the frame's
        // bottom edge is returned, measured from the top of the screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return (r.bottom - r.top);
        }
        return r.bottom;
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int currVisibleHeight = getVisibleHeight();
            if (mPreVisibleHeight == 0) {
                mPreVisibleHeight = currVisibleHeight;
                mOriVisibleHeight = currVisibleHeight;
                mOriWebviewBottom = mH5WebView.getBottom();
            } else if (mPreVisibleHeight == currVisibleHeight) {
                //do nothing
            }else {
                // A shrinking visible height is taken as the keyboard opening. The web view bottom
                // is moved up by the total loss measured against the original height, not by the
                // change since the last pass. For example, with an original height of 2000, a
                // current height of 1200 and an original bottom of 1900, the new bottom is 1100.
                if (mPreVisibleHeight > currVisibleHeight) {//键盘弹出
                    int delta = mOriVisibleHeight - currVisibleHeight;
                    mH5WebView.setBottom(mOriWebviewBottom - delta);
                    LogUtil.info(TAG, "键盘弹出");
                } else {//键盘关闭
                    mH5WebView.setBottom(mOriWebviewBottom);
                    LogUtil.info(TAG, "键盘关闭");
                }
                mPreVisibleHeight = currVisibleHeight;
            }
        }
    };
}
