/*
 * Builds the protocol text for the one-key registration dialog: four protocol links from
 * resources, plus an Alipay link whose label and URL may come from remote login config. The
 * finished ProtocolModel carries a title and an item color chosen by the inherited useOrangeColor
 * flag. It is handed to ProtocolHelper, which renders it into the given TextView.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.app.Activity;
import android.widget.TextView;

import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.wireless.lst.platform.login.R;
import com.taobao.login4android.config.LoginSwitch;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * see {@link TaobaoRegProtocolDialogFragment}
 */
public class LstTaobaoRegProtocolDialogFragment extends TaobaoRegProtocolDialogFragment {

    @Override
    public void generateProtocol(Activity activity, TextView protocolText) {
        ProtocolModel protocolModel = new ProtocolModel();
        // Keys are the visible labels, so two labels with equal text would keep only the later
        // URL.
        Map<String, String> protocolItems = new HashMap<String, String>();
        protocolItems.put(getString(R.string.aliuser_tb_protocal), getString(R.string.aliuser_tb_protocal_url));
        protocolItems.put(getString(R.string.aliuser_policy_protocal), getString(R.string.aliuser_policy_protocal_url));
        protocolItems.put(getString(R.string.aliuser_law_protocal), getString(R.string.aliuser_law_protocal_url));
        protocolItems.put(getString(R.string.aliuser_lst_protocal), getString(R.string.aliuser_lst_protocal_url));

        String protocolTitleText = getString(R.string.lst_aliuser_reg_potocol_content);
        String alipayProtocolUrl = getString(R.string.aliuser_alipay_protocal_url);
        String alipayProtocolText = getContext().getString(R.string.aliuser_alipay_protocal);

        // Each config lookup is given the resource value as its default. If the first lookup
        // succeeds and the second throws, the URL is overridden, the label stays the resource text
        // and the title gets no Alipay suffix.
        try {
            alipayProtocolUrl = LoginSwitch.getConfig("alipay_protocol", getContext().getString(R.string.aliuser_alipay_protocal_url));
            alipayProtocolText = LoginSwitch.getConfig("alipay_protocol_text_new", getContext().getString(R.string.aliuser_alipay_protocal));
            protocolTitleText = protocolTitleText + alipayProtocolText;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This put sits outside the try, so the Alipay link appears even when reading the config
        // fails.
        protocolItems.put(alipayProtocolText, alipayProtocolUrl);

        protocolModel.protocolTitle = protocolTitleText;
        protocolModel.protocolItems = protocolItems;
        if (useOrangeColor) {
            protocolModel.protocolItemColor = R.color.aliuser_edittext_bg_color_activated;
        } else {
            protocolModel.protocolItemColor = R.color.aliuser_new_edit_text_color;
        }

        ProtocolHelper.generateProtocol(protocolModel, activity, protocolText, "Page_OneKey_Reg", false);
    }

}
