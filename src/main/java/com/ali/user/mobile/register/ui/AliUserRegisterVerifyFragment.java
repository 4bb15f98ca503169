/*
 * Runs one registration step by itself: once its views exist, it submits a direct registration
 * with a token taken from its arguments, then shows and tracks the result. onCreate reads the
 * token and builds the presenter, and initViews posts the submit 100 ms later, so initParams must
 * have run by then. The outcome comes back through the form view callbacks. Success shows a
 * success hint and opens the login page with a new login parameter, failure shows a failure hint
 * and later switches the host activity to the two-step mobile registration fragment, and onH5
 * opens a web page. The region and SMS callbacks are left empty.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.data.model.SmsApplyResult;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.RegionInfo;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.register.presenter.MobileRegisterPresenter;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.ui.R;
import com.ali.user.mobile.utils.ScreenUtil;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class AliUserRegisterVerifyFragment extends BaseFragment implements RegisterFormView {

    @Override
    public String getPageName(){
        return "Page_Reg_Verify";
    }
    @Override
    public String getRegType(){
        return "mobileVerify";
    }

    public TextView mHintTV;
    public MobileRegisterPresenter mPresenter;
    public View mProgressBar;
    /**
     * Read from the "token" argument and passed unchanged to directRegister; it stays null when
     * there are no arguments or no such key.
     */
    public String token;
    /**
     * Starts as an empty param; onH5 copies its source page, spm, type and trace id into the login
     * parameter it sends to the web page.
     */
    public OceanRegisterParam mTraceParam = new OceanRegisterParam();


    /**
     * Called from onCreate, where any exception is caught and only printed, so mPresenter can
     * still be null when the delayed submit in initViews runs.
     */
    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            token = arguments.getString("token");
        }
        mPresenter = new MobileRegisterPresenter(this);
    }

    /**
     * Built fresh for each submit; externParams holds only tokenType "verifyToken", which tells
     * the request what kind of token travels with it.
     */
    public OceanRegisterParam buildRegisterParam() {
        OceanRegisterParam registerParam = new OceanRegisterParam();
        registerParam.externParams = new HashMap<>();
        registerParam.externParams.put("tokenType", "verifyToken");
        return registerParam;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_register_verify;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Setting the title may throw, for example with no action bar, so the error is only
        // printed and view setup goes on.
        try {
            getSupportActionBar().setTitle(R.string.aliuser_reg_verify_title);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        mHintTV = (TextView) view.findViewById(R.id.aliuser_register_hint_tv);
        mProgressBar = view.findViewById(R.id.aliuser_progressBar);
        // Posting through the hint view delays the submit by 100 ms, after the view is attached.
        // The commit tracking event is sent before the request.
        mHintTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                Properties properties = new Properties();
                properties.setProperty("monitor", "T");
                UserTrackAdapter.sendUT(getPageName(), "single_register_commit", "" , getRegType(), properties);
                mPresenter.directRegister(buildRegisterParam(), token);
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initParams();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onGetRegion(List<RegionInfo> regionInfoList) {

    }

    @Override
    public void onSendSMSSuccess(long bId, SmsApplyResult smsApplyResult) {

    }

    @Override
    public void onH5(String url) {
        LoginParam param = new LoginParam();
        if(mTraceParam != null) {
            param.loginSourcePage = mTraceParam.loginSourcePage;
            param.loginSourceSpm = mTraceParam.loginSourceSpm;
            param.loginSourceType = mTraceParam.loginSourceType;
            param.traceId = mTraceParam.traceId;
        }
        // The page name and registration type go along so the web page can be tracked as part of
        // this registration step.
        NavigatorManager.getInstance().navToRegWebViewPage(mAttachedActivity, url, getPageName(), getRegType(), param);
    }

    @Override
    public void onPause() {
        super.onPause();
        UserTrackAdapter.pageDisAppear(getActivity());
    }

    /**
     * Sends two tracking events that both carry the code as a string. regFailMsg is added only
     * when the message is non-empty. It then hides the progress bar and shows the failure hint.
     */
    @Override
    public void onRegisterFail(int code, String message) {
        Properties properties = new Properties();
        if (!TextUtils.isEmpty(message)) {
            properties.setProperty("regFailMsg", message);
        }
        UserTrackAdapter.sendUT(getPageName(), "Register_Result", String.valueOf(code), properties);
        Properties properties1 = new Properties();
        properties1.setProperty("monitor", "T");
        UserTrackAdapter.sendUT(getPageName(), "single_register_failure", String.valueOf(code) , getRegType(), properties1);
        mProgressBar.setVisibility(View.GONE);
        setTextDrawable(R.string.aliuser_verify_hint_faliure, R.drawable.aliuser_verify_failure);
        // After 200 ms the host switches to the two-step mobile registration fragment with an
        // empty intent. Any other host does nothing, and the failure hint stays on screen.
        mHintTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAttachedActivity instanceof AliUserRegisterActivity) {
                    Intent intent = new Intent();
                    ((AliUserRegisterActivity) mAttachedActivity).gotoTwoStepMobileRegFragment(intent);
                }
            }
        }, 200);
    }

    /**
     * Marks the new account's token as scene "1012" with token type "SMSReg" and the provider's
     * current site, and tracks it as a login commit and as a registration success.
     */
    @Override
    public void onRegisterSuccess(final String token) {
        setTextDrawable(R.string.aliuser_verify_hint_success, R.drawable.aliuser_verify_success);
        LoginParam loginParam = new LoginParam();
        loginParam.token = token;
        loginParam.scene = "1012";
        loginParam.tokenType = "SMSReg";
        loginParam.loginSite = DataProviderFactory.getDataProvider().getSite();
        Properties properties = new Properties();
        // Values are joined with "" so each property gets a string, even for fields that are never
        // set here.
        properties.setProperty("sdkTraceId", "" + loginParam.traceId);
        properties.setProperty("monitor", "T");
        properties.setProperty("loginId", "" + loginParam.loginAccount);
        properties.setProperty("site", "" + DataProviderFactory.getDataProvider().getSite());
        UserTrackAdapter.sendUT(getPageName(), "single_login_commit", "", getRegType(), properties);
        UserTrackAdapter.sendUT(getPageName(), "single_register_success", "", getRegType(), properties);
        // The login parameter is passed to the navigator as a fastjson string and not as an
        // object.
        ServiceFactory.getService(NavigatorService.class).navToLoginPage(mAttachedActivity, JSON.toJSONString(loginParam), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserTrackAdapter.updatePageName(getActivity(), getPageName());
    }

    @Override
    public void onNumAuthRegisterFail(RpcResponse response) {

    }

    @Override
    public void onSMSSendFail(RpcResponse response) {

    }

    /**
     * Sets the text from a string resource and puts the icon to its left, 5 dp away.
     */
    public void setTextDrawable(int resid, int drawableResid) {
        mHintTV.setText(getResources().getString(resid));
        Drawable drawable = getResources().getDrawable(drawableResid);
        int padding = ScreenUtil.dip2px(getActivity(), 5);

        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // setCompoundDrawables uses the bounds set above, here the drawable's minimum width and
        // height.
        mHintTV.setCompoundDrawables(drawable, null, null, null);

        mHintTV.setCompoundDrawablePadding(padding);
    }
}
