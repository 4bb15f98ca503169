package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

/**
 * Facade over the message SDK's profile service of one account and channel; with a scheduler, the
 * answer is handed to the callback on it.
 */
public class ProfileServiceFacade implements IProfileServiceFacade {
    public String identifier;
    public String channelType;

    public ProfileServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public ProfileService service() {
        return ProfileMgr.getInstance(identifier, channelType).getProfileService();
    }

    @Override
    public void listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy, DataCallback<List<Profile>> dataCallback) {
        service().listProfile(profileParams, fetchStrategy, dataCallback);
    }

    @Override
    public void listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy, final DataCallback<List<Profile>> dataCallback,
                            final Scheduler scheduler) {
        if (scheduler == null) {
            listProfile(profileParams, fetchStrategy, dataCallback);
            return;
        }
        service().listProfile(profileParams, fetchStrategy, new DataCallback<List<Profile>>() {
            @Override
            public void onData(final List<Profile> data) {
                scheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        dataCallback.onData(data);
                    }
                });
            }

            @Override
            public void onComplete() {
                scheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        dataCallback.onComplete();
                    }
                });
            }

            @Override
            public void onError(final String errorCode, final String errorMsg, final Object data) {
                scheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        dataCallback.onError(errorCode, errorMsg, data);
                    }
                });
            }
        });
    }

    @Override
    public void addEventListener(ProfileService.EventListener listener) {
        service().addEventListener(listener);
    }

    @Override
    public void removeEventListener(ProfileService.EventListener listener) {
        service().removeEventListener(listener);
    }
}
