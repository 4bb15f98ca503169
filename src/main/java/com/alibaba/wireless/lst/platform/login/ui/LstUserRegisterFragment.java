/*
 * Customizes phone-number registration. getProtocolModel builds the protocol title and a map from
 * each agreement's display name to its URL, overriding the alipay_protocol entry from Orange
 * config when possible. onCheckLogin gates registration on the protocol checkbox. When the box is
 * unticked it shows a consent dialog and runs doRealAction only on the positive button.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;
import android.widget.CheckBox;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.alibaba.wireless.lst.platform.login.R;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册
 */
public class LstUserRegisterFragment extends AliUserMobileRegisterFragment {
    @Override
    public ProtocolModel getProtocolModel() {
        ProtocolModel protocolModel = new ProtocolModel();
        String protocolTitle = getString(R.string.aliuser_lst_protocal_text);
        // Keys are display names: two agreements with the same name keep only the later URL, and
        // HashMap gives no display order.
        Map<String, String> urls = new HashMap<String, String>();
        String name = getString(com.alibaba.wireless.lst.platform.login.R.string.aliuser_lst_protocal);
        urls.put(name, getString(com.alibaba.wireless.lst.platform.login.R.string.aliuser_lst_protocal_url));
        name = getString(R.string.aliuser_lst_protocal2);
        urls.put(name, getString(R.string.aliuser_law_protocal_url));
        name = getString(com.ali.user.mobile.ui.R.string.aliuser_tb_protocal);
        urls.put(name, getString(com.ali.user.mobile.ui.R.string.aliuser_tb_protocal_url));

        name = getString(R.string.aliuser_policy_protocal);
        urls.put(name, getString(com.ali.user.mobile.ui.R.string.aliuser_policy_protocal_url));
        name = getString(R.string.aliuser_lst_service_protocal);
        urls.put(name, getString(R.string.aliuser_lst_service_protocal_url));
        name = getString(R.string.aliuser_lst_privacy_protocal);
        urls.put(name, getString(R.string.aliuser_lst_privacy_protocal_url));

        //支付宝协议
        String alipayUrl = getString(R.string.aliuser_alipay_protocal_url);
        String alipayText = getString(R.string.aliuser_alipay_protocal);
        try {
            // Each lookup falls back to the resource string when Orange has no value for the key.
            alipayUrl = OrangeConfig.getInstance().getConfig("login4android", "alipay_protocol", getString(R.string.aliuser_alipay_protocal_url));
            //尝试获取Orange数据，如果获取不到则使用默认string
            alipayText = OrangeConfig.getInstance().getConfig("login4android", "alipay_protocol_text_new", getString(R.string.aliuser_alipay_protocal));
            // The text is appended to the title only when both lookups succeed. If the second
            // throws, the URL is from Orange, the text stays the default, and the title lacks it.
            protocolTitle += alipayText;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Outside the try, so the map gets this entry in every case, under whatever text and URL
        // were resolved.
        urls.put(alipayText, alipayUrl);

        protocolModel.protocolTitle = protocolTitle;
        protocolModel.protocolItems = urls;
        // A color resource ID, not a resolved color value.
        protocolModel.protocolItemColor = R.color.aliuser_default_text_color;
        return protocolModel;
    }

    @Override
    public void onCheckLogin(final int loginActionType) {
        // The dialog shows only when mCheckBoxSwitch is on and an existing checkbox is unticked;
        // otherwise registration proceeds at once.
        if (mCheckBoxSwitch && mProtocolCB != null && !mProtocolCB.isChecked()) {
            UserTrackAdapter.sendUT(getPageName(), "RegAgreement");
            final TaobaoRegProtocolDialogFragment protocolDialog = new TaobaoRegProtocolDialogFragment();
            protocolDialog.setFirst(false);
            protocolDialog.setPostiveBtnText(getString(R.string.aliuser_agree));
            protocolDialog.setNegativeBtnText(getString(R.string.aliuser_protocol_disagree));
            // The negative button only dismisses the dialog, leaving the box unticked and the
            // action not run.
            protocolDialog.setNagetive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isActive check stops a late click from touching a fragment that is no
                    // longer active.
                    if (isActive()) {
                        UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Agree");
                        protocolDialog.dismissAllowingStateLoss();
                    }
                }
            });
            protocolDialog.setPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isActive()) {
                        UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Cancel");
                        protocolDialog.dismissAllowingStateLoss();
                        // Ticking the box before doRealAction means a later attempt skips the
                        // dialog.
                        mProtocolCB.setChecked(true);
                        doRealAction(loginActionType);
                    }
                }
            });

            // Needs an attached activity, since getActivity() is dereferenced here.
            protocolDialog.show(getActivity().getSupportFragmentManager(), getPageName());
        } else {
            doRealAction(loginActionType);
        }
    }
}
