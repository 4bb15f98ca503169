/*
 * SMS-code login screen that keeps base behavior but hides the registration entry whenever
 * switchMode runs.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;

import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.rpc.HistoryAccount;

/**
 * 手机验证码登录
 */
public class LxbMobileLoginFragment extends AliUserMobileLoginFragment {
    @Override
    public void switchMode(boolean loginMode, HistoryAccount historyAccount) {
        super.switchMode(loginMode, historyAccount);
        // Applied in both login and history modes, since loginMode is not checked.
        mRegTV.setVisibility(View.GONE);
    }

}
