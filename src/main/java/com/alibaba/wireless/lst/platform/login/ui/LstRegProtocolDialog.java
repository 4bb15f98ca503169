/*
 * Extends the base registration protocol dialog with one extra protocol link and a fixed Chinese
 * label for the negative button.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.login.ui.RegProtocolDialog;
import com.ali.user.mobile.register.ProtocolModel;
import com.alibaba.wireless.lst.platform.login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration protocol dialog that adds a custom protocol item.
 */
public class LstRegProtocolDialog extends RegProtocolDialog {

    @Override
    protected ProtocolModel getExtraProtocals() {
        ProtocolModel protocolModel = new ProtocolModel();
        Map<String, String> protocolItems = new HashMap<String, String>();
        // The label string is the map key and its URL the value, so this model holds exactly one
        // item.
        protocolItems.put(getString(R.string.aliuser_lst_protocal), getString(R.string.aliuser_lst_protocal_url));
        protocolModel.protocolItems = protocolItems;
        return protocolModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The label, "disagree", is set before the base class builds and returns the view.
        super.setNegativeText("不同意");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
