package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/** Facade over the message SDK's group service of one account and channel. */
public class GroupServiceFacade implements IGroupServiceFacade {
    public String identifier;
    public String channelType;

    public GroupServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public GroupService service() {
        return GroupMgr.getInstance(identifier, channelType).getGroupService();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    @Override
    public void listAllGroup(FetchStrategy fetchStrategy, DataCallback<List<Group>> dataCallback) {
        service().listAllGroup(fetchStrategy, dataCallback);
    }

    @Override
    public void listGroupWithGroupIds(List<Target> groupIds, FetchStrategy fetchStrategy, DataCallback<List<Group>> dataCallback) {
        service().listGroupWithGroupIds(groupIds, fetchStrategy, dataCallback);
    }

    @Override
    public void updateGroup(Target group, Map<String, Object> info, DataCallback<Group> dataCallback) {
        service().updateGroup(group, info, dataCallback);
    }

    @Override
    public void addEventListener(GroupService.EventListener eventListener) {
        service().addEventListener(eventListener);
    }

    @Override
    public void removeEventListener(GroupService.EventListener eventListener) {
        service().removeEventListener(eventListener);
    }
}
