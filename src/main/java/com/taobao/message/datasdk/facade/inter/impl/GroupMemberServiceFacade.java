package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Facade over the message SDK's group member service of one account and channel. */
public class GroupMemberServiceFacade implements IGroupMemberServiceFacade {
    public String identifier;
    public String channelType;

    public GroupMemberServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public GroupMemberService service() {
        return GroupMgr.getInstance(identifier, channelType).getGroupMemberService();
    }

    /** The join parameters go to the SDK as text. */
    @Override
    public void joinGroup(Target member, Target group, Map<String, Object> bizContext, DataCallback<Boolean> dataCallback) {
        Map<String, String> joinParams = new HashMap<>();
        if (bizContext != null) {
            for (Map.Entry<String, Object> entry : bizContext.entrySet()) {
                if (entry.getValue() != null) {
                    joinParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        service().joinGroup(group, member, joinParams, dataCallback);
    }

    @Override
    public void exitFromGroup(Target group, DataCallback<Boolean> dataCallback) {
        service().exitFromGroup(group, dataCallback);
    }

    @Override
    public void listGroupAllMembersWithGroupId(Target group, FetchStrategy fetchStrategy, Map<String, Object> bizContext, DataCallback<List<GroupMember>> dataCallback) {
        service().listGroupAllMembersWithGroupId(group, fetchStrategy, dataCallback);
    }

    @Override
    public void listGroupMembersWithMemberIds(Target group, List<Target> members, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> dataCallback) {
        service().listGroupMembersWithMemberIds(group, members, fetchStrategy, dataCallback);
    }

    @Override
    public void listGroupMemberWithGroupRole(Target group, String groupRole, DataCallback<List<GroupMember>> dataCallback) {
        service().listGroupMemberWithGroupRole(group, groupRole, dataCallback);
    }

    @Override
    public void addEventListener(GroupMemberService.EventListener eventListener) {
        service().addEventListener(eventListener);
    }

    @Override
    public void removeEventListener(GroupMemberService.EventListener eventListener) {
        service().removeEventListener(eventListener);
    }
}
