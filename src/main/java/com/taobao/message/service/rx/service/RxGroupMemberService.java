package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

/** The group member service of one account and channel, as observables. */
public interface RxGroupMemberService {
    Observable<List<GroupMember>> listGroupMemberWithGroupRole(Target groupId, String groupRole);
}
