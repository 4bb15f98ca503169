// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment): the
// protocol dialog: the protocol line and two buttons whose texts and click listeners the caller sets.
package com.taobao.login4android.ui;

import android.app.Activity;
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

public class TaobaoRegProtocolDialogFragment extends DialogFragment {
    public boolean useOrangeColor;
    protected boolean first = true;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positive;
    private View.OnClickListener negative;

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setPostiveBtnText(String text) {
        positiveText = text;
    }

    public void setNegativeBtnText(String text) {
        negativeText = text;
    }

    public void setPositive(View.OnClickListener listener) {
        positive = listener;
    }

    public void setNagetive(View.OnClickListener listener) {
        negative = listener;
    }

    public void generateProtocol(Activity activity, TextView protocolText) {
        ProtocolModel model = new ProtocolModel();
        model.protocolTitle = getString(R.string.aliuser_tb_protocal);
        model.protocolItems = new HashMap<>();
        model.protocolItems.put(model.protocolTitle, getString(R.string.aliuser_tb_protocal_url));
        ProtocolHelper.generateProtocol(model, activity, protocolText, "Page_OneKey_Reg", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView protocol = new TextView(getContext());
        generateProtocol(getActivity(), protocol);
        layout.addView(protocol);
        layout.addView(button(positiveText == null ? getString(R.string.aliuser_agree) : positiveText, positive));
        layout.addView(button(negativeText == null ? getString(R.string.aliuser_protocol_disagree) : negativeText, negative));
        return layout;
    }

    private Button button(String text, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        return button;
    }
}
