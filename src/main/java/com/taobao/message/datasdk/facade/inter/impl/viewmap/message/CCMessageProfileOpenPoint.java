/*
 * Supplies profile lookups for one identifier and type pair, fetching the conversation and profile
 * services from the global container on each call. isMessageFilter reports true for conversations
 * of entity type U or G. For group conversations, each profile target picks up the bizType found
 * in its sender's message view map, such as the one written by CCMessageRelationOpenPoint, before
 * profiles are listed. The four-argument constructor also registers a relation listener that
 * clears the whole profile cache on every relation update, and isRefresh never asks for a refresh.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.List;

public class CCMessageProfileOpenPoint extends AbstractProfileOpenPoint{
    public CCMessageProfileOpenPoint(String identifier, String type){
        super(identifier, type);
    }

    @Override
    public IConversationServiceFacade getConversationService() {
        // The facade is fetched again on every call and is not null-checked here, unlike in
        // addRelationEventListener.
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getConversationService();
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getProfileService();
    }

    @Override
    public boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier) {
        // Only user (U) and group (G) conversations match; any other entity type yields false.
        return TextUtils.equals("U", conversationIdentifier.getEntityType()) ||
                TextUtils.equals("G", conversationIdentifier.getEntityType());
    }

    /**
     * Only this constructor registers the relation listener; the two-argument constructor does
     * not.
     */
    public CCMessageProfileOpenPoint(String identifier, String type, String bizType, String target) {
        super(identifier, type, bizType, target);
        addRelationEventListener();
    }

    @Override
    public void beforeListProfile(Conversation conversation, List<ProfileParam> targets, List<Message> messages) {

        // Only group conversations are enriched; others keep the targets unchanged.
        if (TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType())) {
            for (Message message : messages) {
                for (ProfileParam profileParam : targets) {
                    // Every message is compared with every target, so the cost is messages times
                    // targets, and when a sender has several messages the last one that has a
                    // bizType wins.
                    if (TextUtils.equals(profileParam.getTarget().getTargetId(), message.getSender().getTargetId())) {
                        if (message.getViewMap().containsKey("bizType")) {
                            profileParam.setBizType((String) message.getViewMap().get("bizType"));
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isRefresh(Message message, Profile profile) {
        return false;
    }

    public RelationService.EventListener relationEventListener = new RelationService.EventListener() {
        @Override
        public void onRelationAdd(List<Relation> relations) {

        }

        @Override
        public void onRelationDel(List<RelationParam> relationIdenfiers) {

        }

        @Override
        public void onRelationUpdate(List<NtfRelationUpdateData> relationUpdateDataList) {
            // Any relation update can change a bizType or remark name, so every cached profile is
            // evicted and will be reloaded.
            profileLruCache.evictAll();
        }
    };

    private void addRelationEventListener() {
        IDataSDKServiceFacade ccDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type);
        // If the facade or its relation service is missing, no listener is registered and the
        // cache is never cleared on relation updates.
        if (ccDataSDKServiceFacade == null || ccDataSDKServiceFacade.getRelationService() == null) {
            return;
        }
        ccDataSDKServiceFacade.getRelationService().addEventListener(relationEventListener);
    }
}
