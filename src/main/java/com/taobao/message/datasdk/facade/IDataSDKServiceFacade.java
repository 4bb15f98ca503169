package com.taobao.message.datasdk.facade;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;

/**
 * The data SDK of one account and channel (registered in the GlobalContainer under identifier and
 * channel type when the channel starts): its message, conversation, group, member, profile and
 * relation services.
 */
public interface IDataSDKServiceFacade extends IDataSDKLifecycle {
    IMessageServiceFacade getMessageService();

    IConversationServiceFacade getConversationService();

    IGroupServiceFacade getGroupService();

    IGroupMemberServiceFacade getGroupMemberService();

    IProfileServiceFacade getProfileService();

    IRelationServiceFacade getRelationService();
}
