package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/** The members of the groups of one account and channel: join, leave and list them. */
public interface IGroupMemberServiceFacade {
    void joinGroup(Target member, Target group, Map<String, Object> bizContext, DataCallback<Boolean> dataCallback);

    void exitFromGroup(Target group, DataCallback<Boolean> dataCallback);

    void listGroupAllMembersWithGroupId(Target group, FetchStrategy fetchStrategy, Map<String, Object> bizContext, DataCallback<List<GroupMember>> dataCallback);

    void listGroupMembersWithMemberIds(Target group, List<Target> members, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> dataCallback);

    void listGroupMemberWithGroupRole(Target group, String groupRole, DataCallback<List<GroupMember>> dataCallback);

    void addEventListener(GroupMemberService.EventListener eventListener);

    void removeEventListener(GroupMemberService.EventListener eventListener);
}
