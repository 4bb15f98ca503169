/*
 * Wraps the group member facade's role-filtered member listing as an RxJava Observable. A
 * DataEmitterV2 carries the members, completion and errors to the emitter.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

public class RxGroupMemberServiceImpl implements RxGroupMemberService {


    public IGroupMemberServiceFacade mService;

    public RxGroupMemberServiceImpl(IGroupMemberServiceFacade iGroupMemberServiceFacade){
        this.mService = iGroupMemberServiceFacade;
    }

    @Override
    public Observable<List<GroupMember>> listGroupMemberWithGroupRole(Target groupId, String groupRole) {
        return PureObservable.create(emitter -> {
            // The DataEmitterV2 element type is inferred from the emitter, which here is a list of
            // GroupMember.
            this.mService.listGroupMemberWithGroupRole(groupId,groupRole, new DataEmitterV2<>(emitter));
        });
    }
}
