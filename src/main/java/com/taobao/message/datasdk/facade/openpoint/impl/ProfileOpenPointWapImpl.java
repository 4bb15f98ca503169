package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.IProfileCustomerOpenSdkPoint;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the profile manager's remote lookups for special biz types to the channel's profile
 * customer open point; profile updates are not served by it.
 */
public class ProfileOpenPointWapImpl implements IProfileOpenPoint {

    public IProfileCustomerOpenSdkPoint mProfileCustomerOpenSdkPoint;

    public ProfileOpenPointWapImpl(IProfileCustomerOpenSdkPoint profileCustomerOpenSdkPoint) {
        mProfileCustomerOpenSdkPoint = profileCustomerOpenSdkPoint;
    }

    @Override
    public boolean supportSpecalBizypes(List<String> bizype) {
        List<String> supported = mProfileCustomerOpenSdkPoint.supportBizTypes();
        return supported != null && bizype != null && supported.containsAll(bizype);
    }

    @Override
    public boolean updateProfileRemoteWithSpecalBizType(List<ProfileUpdateData> updateData, ICallbackResultCode<List<NtfProfileUpdateData>> callbackResultCode) {
        return false;
    }

    @Override
    public boolean listProfileRemoteWithSpecalBizType(List<ProfileParam> profileParam, final ICallbackResultCode<List<Profile>> callbackResultCode) {
        final List<Profile> result = new ArrayList<>();
        return mProfileCustomerOpenSdkPoint.requestProfile(profileParam, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                if (data != null) {
                    result.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                if (callbackResultCode != null) {
                    callbackResultCode.run(new ResultCode(), result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callbackResultCode != null) {
                    ResultCode code = new ResultCode(ResultCode.ErrorCode_LocalLogic, 0);
                    code.passthroughErrorCode = errorCode;
                    code.passthroughError = errorMsg;
                    callbackResultCode.run(code, null);
                }
            }
        });
    }
}
