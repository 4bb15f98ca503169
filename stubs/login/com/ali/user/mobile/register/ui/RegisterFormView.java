// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.ui.RegisterFormView): what a register presenter
// tells its page.
package com.ali.user.mobile.register.ui;

import com.ali.user.mobile.data.model.SmsApplyResult;
import com.ali.user.mobile.model.RegionInfo;
import com.ali.user.mobile.rpc.RpcResponse;

import java.util.List;

public interface RegisterFormView {
    String getRegType();

    void onGetRegion(List<RegionInfo> regionInfoList);

    void onSendSMSSuccess(long bId, SmsApplyResult smsApplyResult);

    void onH5(String url);

    void onRegisterFail(int code, String message);

    void onRegisterSuccess(String token);

    void onNumAuthRegisterFail(RpcResponse response);

    void onSMSSendFail(RpcResponse response);
}
