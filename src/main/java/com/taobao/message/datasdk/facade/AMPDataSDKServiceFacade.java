package com.taobao.message.datasdk.facade;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.GroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.GroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.MessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.RelationServiceFacade;
import com.taobao.message.kit.util.MessageLog;

/**
 * The data SDK of one account and channel over the native message SDK (made by the channel
 * initializers and registered under identifier and channel type): its message, conversation,
 * group, member, profile and relation services.
 */
public class AMPDataSDKServiceFacade implements IDataSDKServiceFacade {
    public static final String TAG = "AMPDataSDKServiceFacade";
    public String identifier;
    public String channelType;
    public MessageServiceFacade messageService;
    public IConversationServiceFacade conversationService;
    public IGroupServiceFacade groupService;
    public IGroupMemberServiceFacade groupMemberService;
    public IProfileServiceFacade profileService;
    public IRelationServiceFacade relationService;

    public AMPDataSDKServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void init() {
        MessageLog.e(TAG, "init " + identifier + " " + channelType);
        messageService = new MessageServiceFacade(identifier, channelType);
        messageService.init();
        conversationService = new ConversationServiceFacade(identifier, channelType);
        groupService = new GroupServiceFacade(identifier, channelType);
        groupMemberService = new GroupMemberServiceFacade(identifier, channelType);
        profileService = new ProfileServiceFacade(identifier, channelType);
        relationService = new RelationServiceFacade(identifier, channelType);
    }

    @Override
    public void unInit() {
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        if (messageService != null) {
            messageService.unInit();
        }
    }

    @Override
    public IMessageServiceFacade getMessageService() {
        return messageService;
    }

    @Override
    public IConversationServiceFacade getConversationService() {
        return conversationService;
    }

    @Override
    public IGroupServiceFacade getGroupService() {
        return groupService;
    }

    @Override
    public IGroupMemberServiceFacade getGroupMemberService() {
        return groupMemberService;
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return profileService;
    }

    @Override
    public IRelationServiceFacade getRelationService() {
        return relationService;
    }
}
