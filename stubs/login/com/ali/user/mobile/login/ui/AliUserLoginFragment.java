// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.login.ui.AliUserLoginFragment): the account login page: the
// protocol line with its check box, and the register entry that opens the register page.
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.ui.R;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import java.util.HashMap;

public class AliUserLoginFragment extends BaseFragment {
    public TextView mProtocolTV;
    public CheckBox mProtocolCB;
    public TextView mRegTV;

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_user_login;
    }

    @Override
    public String getPageName() {
        return "Page_Login1";
    }

    @Override
    public void initViews(View view) {
        mProtocolTV = (TextView) view.findViewById(R.id.aliuser_protocol_tv);
        mProtocolCB = (CheckBox) view.findViewById(R.id.aliuser_protocol_cb);
        mRegTV = (TextView) view.findViewById(R.id.aliuser_reg_tv);
        if (mRegTV != null) {
            mRegTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), AliUserRegisterActivity.class));
                }
            });
        }
        generateProtocol(null, null);
        switchMode(true, null);
    }

    /** The protocol line; a sub-account protocol is added when both its title and URL are given. */
    public void generateProtocol(String protocolTitle, String protocolUrl) {
        ProtocolModel model = new ProtocolModel();
        model.protocolItems = new HashMap<>();
        model.protocolTitle = getString(R.string.aliuser_tb_protocal);
        model.protocolItems.put(model.protocolTitle, getString(R.string.aliuser_tb_protocal_url));
        if (protocolTitle != null && protocolUrl != null) {
            model.protocolTitle += protocolTitle;
            model.protocolItems.put(protocolTitle, protocolUrl);
        }
        ProtocolHelper.generateProtocol(model, mAttachedActivity, mProtocolTV, getPageName(), false);
    }

    public TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }

    /** Login mode shows the register entry; a history account, when given, fills nothing here. */
    public void switchMode(boolean loginMode, HistoryAccount historyAccount) {
        if (mRegTV != null) {
            mRegTV.setVisibility(loginMode ? View.VISIBLE : View.GONE);
        }
    }
}
