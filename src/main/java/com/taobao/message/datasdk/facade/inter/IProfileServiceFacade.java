package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

/** The user and shop profiles (name, avatar) of one account and channel. */
public interface IProfileServiceFacade {
    void listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy, DataCallback<List<Profile>> dataCallback);
}
