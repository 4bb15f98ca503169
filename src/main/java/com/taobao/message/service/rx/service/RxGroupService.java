package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

/** The group service of one account and channel, as observables. */
public interface RxGroupService {
    void addEventListener(GroupService.EventListener eventListener);

    void removeEventListener(GroupService.EventListener eventListener);

    String getIdentifier();

    String getType();

    Observable<List<Group>> listGroupWithTargets(List<Target> targetList, FetchStrategy fetchStrategy);
}
