/*
 * Adapts the group facade for RxJava callers. The group lookup becomes an Observable fed by a
 * DataEmitterV2, while listener registration and the identifier and type getters call the facade
 * directly. Each direct call is skipped when no facade was supplied, and the getters then return
 * null.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

public class RxGroupServiceImpl implements RxGroupService {

    public IGroupServiceFacade mService;

    public RxGroupServiceImpl(IGroupServiceFacade iGroupServiceFacade){
        mService = iGroupServiceFacade;
    }

    @Override
    public void addEventListener(GroupService.EventListener eventListener) {
        if(mService != null){
            mService.addEventListener(eventListener);
        }
    }

    @Override
    public String getIdentifier() {
        if(mService != null){
            return mService.getIdentifier();
        }
        return null;
    }

    @Override
    public String getType() {
        if(mService != null){
            return mService.getType();
        }
        return null;
    }

    @Override
    public Observable<List<Group>> listGroupWithTargets(List<Target> targetList, FetchStrategy local) {
        return PureObservable.create(emitter -> {
            // The targets go to the facade's listGroupWithGroupIds, and the fetch strategy is
            // passed through unchanged.
            this.mService.listGroupWithGroupIds(targetList,local,new DataEmitterV2<>(emitter));
        });
    }

    @Override
    public void removeEventListener(GroupService.EventListener eventListener) {
        // The listener is removed only when a facade exists, matching addEventListener.
        if(mService != null){
            mService.removeEventListener(eventListener);
        }
    }
}
