/*
 * Customizes the SMS-code login screen with its own layout and protocol dialog. It builds protocol
 * text with a history-mode flag and links to the privacy center in a web view.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.wireless.lst.platform.login.R;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import app.login.protocol.ProtocolModelFactory;

/**
 * 手机验证码登录
 */
public class LstMobileLoginFragment extends AliUserMobileLoginFragment {
    @Override
    public void generateProtocol(String protocolTitle, String protocolUrl) {
        // Passes !isHistoryMode, so the protocol model is built with false while a history account
        // is shown; the other arguments match LstLoginFragment.
        ProtocolHelper.generateProtocol(ProtocolModelFactory.buildProtocolModel(getActivity(), protocolTitle, protocolUrl, !isHistoryMode),
                mAttachedActivity,
                mProtocolTV,
                getPageName(), false);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.lst_fragment_mobile_login;
    }

    @Override
    public TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The layout must contain privacy_setting_link_tv, or setOnClickListener is called on
        // null.
        TextView privacySettingLinkTextView = view.findViewById(R.id.privacy_setting_link_tv);
        privacySettingLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html?historyback=1";
                NavigatorManager.getInstance().navToWebViewPage(getActivity(), url, null, null);
            }
        });
    }
}
