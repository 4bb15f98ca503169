/*
 * Wraps a profile facade for RxJava. Listener registration goes straight to the facade when one
 * exists. Each listProfile call hands the facade a DataEmitterV2 around the emitter from
 * PureObservable.create, so profile results flow into the returned Observable.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;

import java.util.List;

public class RxProfileServiceImpl implements RxProfileService {

    /**
     * The facade behind every call; the listener methods skip a null facade, but the listProfile
     * lambdas do not check it.
     */
    public IProfileServiceFacade mService;

    public RxProfileServiceImpl(IProfileServiceFacade profileService) {
        mService = profileService;
    }

    /**
     * register event listener
     *
     * @param listener
     */
    @Override
    public void addEventListener(ProfileService.EventListener listener) {
        // A missing facade makes registration a silent no-op rather than an error.
        if(mService != null){
            mService.addEventListener(listener);
        }
    }

    /**
     * remove event listener
     *
     * @param listener
     */
    @Override
    public void removeEventListener(ProfileService.EventListener listener) {
        if(mService != null){
            mService.removeEventListener(listener);
        }
    }

    /**
     * list Profile
     *
     * @param profileParamList list
     * @param fetchStrategy    strategy
     */
    @Override
    public Observable<List<Profile>> listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy) {
        // The parameters go to the facade unchanged, and the wrapped emitter is the facade's
        // result callback.
        return PureObservable.create(dataEmitter -> mService.listProfile(profileParamList, fetchStrategy, new DataEmitterV2(dataEmitter)));
    }

    /**
     * Works like the two-argument form, except that the scheduler is passed to the facade as its
     * last argument.
     */
    @Override
    public Observable<List<Profile>> listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, Scheduler scheduler) {
        return PureObservable.create(dataEmitter -> mService.listProfile(profileParamList, fetchStrategy, new DataEmitterV2(dataEmitter), scheduler));
    }
}
