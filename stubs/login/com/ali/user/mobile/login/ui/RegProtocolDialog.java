// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.login.ui.RegProtocolDialog): the register protocol dialog:
// the SDK's protocol line with the items of getExtraProtocals() added, and a closing button.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.ui.R;
import com.ali.user.mobile.utils.ProtocolHelper;

import java.util.HashMap;
import java.util.Map;

public class RegProtocolDialog extends DialogFragment {
    private String negativeText;

    protected ProtocolModel getExtraProtocals() {
        return null;
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProtocolModel model = new ProtocolModel();
        model.protocolTitle = getString(R.string.aliuser_tb_protocal);
        model.protocolItems = new HashMap<>();
        model.protocolItems.put(model.protocolTitle, getString(R.string.aliuser_tb_protocal_url));
        ProtocolModel extra = getExtraProtocals();
        if (extra != null && extra.protocolItems != null) {
            for (Map.Entry<String, String> item : extra.protocolItems.entrySet()) {
                model.protocolTitle += item.getKey();
                model.protocolItems.put(item.getKey(), item.getValue());
            }
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView protocol = new TextView(getContext());
        ProtocolHelper.generateProtocol(model, getActivity(), protocol, "Page_Reg", true);
        layout.addView(protocol);
        Button negative = new Button(getContext());
        negative.setText(negativeText == null ? getString(R.string.aliuser_protocol_disagree) : negativeText);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        layout.addView(negative);
        return layout;
    }
}
