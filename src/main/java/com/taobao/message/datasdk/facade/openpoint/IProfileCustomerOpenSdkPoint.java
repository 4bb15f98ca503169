package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

/** Loads profiles for the channel's profile manager, for the biz types it supports. */
public interface IProfileCustomerOpenSdkPoint extends IBaseSdkPoint {
    boolean requestProfile(List<ProfileParam> profileParams, DataCallback<List<Profile>> dataCallback);

    List<String> supportBizTypes();
}
