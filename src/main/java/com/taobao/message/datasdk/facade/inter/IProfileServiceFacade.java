package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

/** The user and shop profiles (name, avatar) of one account and channel. */
public interface IProfileServiceFacade {
    void listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy, DataCallback<List<Profile>> dataCallback);

    void listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy, DataCallback<List<Profile>> dataCallback, Scheduler scheduler);

    void addEventListener(ProfileService.EventListener listener);

    void removeEventListener(ProfileService.EventListener listener);
}
