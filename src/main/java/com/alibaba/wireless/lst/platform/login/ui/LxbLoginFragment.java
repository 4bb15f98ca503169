/*
 * Account login screen that keeps base behavior but hides the registration entry after every mode
 * switch.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.rpc.HistoryAccount;

public class LxbLoginFragment extends AliUserLoginFragment {
    @Override
    public void switchMode(boolean loginMode, HistoryAccount historyAccount) {
        super.switchMode(loginMode, historyAccount);
        // Set after the base call, so it overrides any visibility the base switch gave mRegTV.
        mRegTV.setVisibility(View.GONE);
    }
}
