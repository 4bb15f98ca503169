package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/** The groups of one account and channel. */
public interface IGroupServiceFacade extends IdentifierSupport {
    void listAllGroup(FetchStrategy fetchStrategy, DataCallback<List<Group>> dataCallback);

    void listGroupWithGroupIds(List<Target> groupIds, FetchStrategy fetchStrategy, DataCallback<List<Group>> dataCallback);

    void updateGroup(Target group, Map<String, Object> info, DataCallback<Group> dataCallback);

    void addEventListener(GroupService.EventListener eventListener);

    void removeEventListener(GroupService.EventListener eventListener);
}
