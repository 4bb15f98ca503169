// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment): the phone
// register page: the protocol line with its check box and the register button. No sign-in service
// is reachable here, so the register action only tracks the click.
package com.ali.user.mobile.register.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.ui.R;
import com.ali.user.mobile.utils.ProtocolHelper;

import java.util.HashMap;

public class AliUserMobileRegisterFragment extends BaseFragment {
    public CheckBox mProtocolCB;
    public TextView mProtocolTV;
    public boolean mCheckBoxSwitch = true;

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_mobile_register;
    }

    @Override
    public String getPageName() {
        return "Page_Reg";
    }

    @Override
    public void initViews(View view) {
        mProtocolCB = (CheckBox) view.findViewById(R.id.aliuser_protocol_cb);
        mProtocolTV = (TextView) view.findViewById(R.id.aliuser_protocol_tv);
        View register = view.findViewById(R.id.aliuser_btn_register);
        if (register != null) {
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckLogin(0);
                }
            });
        }
        ProtocolHelper.generateProtocol(getProtocolModel(), mAttachedActivity, mProtocolTV, getPageName(), true);
    }

    public ProtocolModel getProtocolModel() {
        ProtocolModel model = new ProtocolModel();
        model.protocolTitle = getString(R.string.aliuser_tb_protocal);
        model.protocolItems = new HashMap<>();
        model.protocolItems.put(model.protocolTitle, getString(R.string.aliuser_tb_protocal_url));
        return model;
    }

    public void onCheckLogin(int loginActionType) {
        doRealAction(loginActionType);
    }

    public void doRealAction(int loginActionType) {
        UserTrackAdapter.sendControlUT(getPageName(), "Button-Reg");
    }
}
