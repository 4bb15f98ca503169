/*
 * Builds the profile lookup parameters for a batch of messages and writes the resulting profile
 * fields back into each message's view map. For each message, both generateProfileParam and
 * setMessageViewMap pick one target the same way. If the inherited userId matches the sender's
 * target id, the target is the sender; otherwise it is the conversation's target. Profiles later
 * returned for those parameters are matched back to messages by target id and target type. The
 * data SDK facade that supplies the conversation and profile services is looked up by the
 * inherited identifier and type.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.HashMap;
import java.util.List;

/**
 * 消息的profile处理点
 *
 */
public class ImbaMessageProfileOpenPoint extends AbstractProfileOpenPoint{
    public ImbaMessageProfileOpenPoint(String identifier, String type) {
        super(identifier, type);
    }
    public ImbaMessageProfileOpenPoint(String identifier, String type, String userId, String accountType) {
        super(identifier, type, userId, accountType);
    }

    /**
     * Chooses whose profile a message needs: the sender's own target for messages the current user
     * sent, otherwise the conversation's peer target. Only the target id is compared here, not the
     * target type.
     */
    @Override
    public ProfileParam generateProfileParam(Message message, Conversation conversation) {
        if(TextUtils.equals(userId, message.getSender().getTargetId())) {
            return new ProfileParam(message.getSender());
        }else {
            return new ProfileParam(conversation.getConversationIdentifier().getTarget());
        }
    }

    /**
     * Resolves the facade from the global container on every call rather than caching it, so it
     * follows whatever is registered under identifier and type at call time.
     */
    @Override
    public IConversationServiceFacade getConversationService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getConversationService();
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getProfileService();
    }

    /**
     * The parameter named identifier shadows the inherited field, so here it is the conversation
     * identifier. The message argument is ignored, and the result is true only for the entity
     * types "UU" or "PU".
     */
    @Override
    public boolean isMessageFilter(Message message, ConversationIdentifier identifier) {
        return TextUtils.equals("UU", identifier.getEntityType()) ||
                TextUtils.equals("PU", identifier.getEntityType());
    }
    /**
     * Always false, so no message-and-profile pair triggers a refresh through this point.
     */
    @Override
    public boolean isRefresh(Message msg, Profile profile) {
        return false;
    }

    /**
     * Checks every message against every profile, costing messages times profiles comparisons.
     */
    @Override
    public void setMessageViewMap(Conversation conversation, List<Message> messages, List<Profile> profiles) {
        for (Message message :
                messages) {
            Target target;
            // Repeats the target choice in generateProfileParam, so a profile fetched for a
            // message is found again here.
            if(TextUtils.equals(userId, message.getSender().getTargetId())) {
                target = message.getSender();
            }else {
                target = conversation.getConversationIdentifier().getTarget();
            }
            for(Profile profile : profiles) {
                // A match needs both id and type to agree, which is stricter than the id-only
                // check used to choose the target.
                if(TextUtils.equals(target.getTargetId(), profile.getTarget().getTargetId()) &&
                        TextUtils.equals(target.getTargetType(), profile.getTarget().getTargetType())){
                    if(message.getViewMap() == null){
                        message.setViewMap(new HashMap<>());
                    }
                    // An empty display name or avatar leaves any earlier value in the map
                    // untouched. If several profiles match, later ones overwrite only the
                    // non-empty fields.
                    if(!TextUtils.isEmpty(profile.getDisplayName())) {
                        message.getViewMap().put("displayName", profile.getDisplayName());
                    }
                    if(!TextUtils.isEmpty(profile.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                    }
                    // Set on every match, even when both the name and the avatar were empty.
                    message.getViewMap().put("profile_data_load_flag", true);
                    // 设置头像装饰URL
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannel(profile, message);
                }
            }

        }
    }

    /**
     * Intentionally does nothing; the parameters and messages are passed through unchanged.
     */
    @Override
    public void beforeListProfile(Conversation conversation, List<ProfileParam> targets, List<Message> messages) {
    }
}
