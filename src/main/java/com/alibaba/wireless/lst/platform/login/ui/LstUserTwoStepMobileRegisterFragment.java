/*
 * Two-step phone registration screen with its own layout. After the base setup it attaches a click
 * handler that opens the privacy center page in a web view.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.register.ui.AliUserTwoStepMobileRegisterFragment;
import com.alibaba.wireless.lst.platform.login.R;

public class LstUserTwoStepMobileRegisterFragment extends AliUserTwoStepMobileRegisterFragment {
    @Override
    public int getLayoutContent() {
        return R.layout.lst_fragment_two_step_mobile_register;
    }


    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The custom layout must provide privacy_setting_link_tv, or this handler setup fails on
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
