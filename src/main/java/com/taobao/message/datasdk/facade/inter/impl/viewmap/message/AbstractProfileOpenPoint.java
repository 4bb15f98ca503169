package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.util.LruCache;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the sender name and avatar into the view map of loaded messages: the messages are grouped
 * by conversation, the ones the channel accepts get their profiles from the cache or the profile
 * service, and the loaded profiles are kept in an LRU cache.
 */
public abstract class AbstractProfileOpenPoint implements IMessageViewMapOpenPoint {
    public String identifier;
    public String type;
    public String userId;
    public String accountType;
    public LruCache<String, Profile> profileLruCache = new LruCache<>(200);

    public AbstractProfileOpenPoint(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    public AbstractProfileOpenPoint(String identifier, String type, String userId, String accountType) {
        this(identifier, type);
        this.userId = userId;
        this.accountType = accountType;
    }

    public abstract IConversationServiceFacade getConversationService();

    public abstract IProfileServiceFacade getProfileService();

    public abstract boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier);

    public abstract void beforeListProfile(Conversation conversation, List<ProfileParam> targets, List<Message> messages);

    public abstract boolean isRefresh(Message message, Profile profile);

    public ProfileParam generateProfileParam(Message message, Conversation conversation) {
        return new ProfileParam(message.getSender());
    }

    public void setMessageViewMap(Conversation conversation, List<Message> messages, List<Profile> profiles) {
        for (Message message : messages) {
            Target target = generateProfileParam(message, conversation).getTarget();
            for (Profile profile : profiles) {
                if (TextUtils.equals(target.getTargetId(), profile.getTarget().getTargetId())
                        && TextUtils.equals(target.getTargetType(), profile.getTarget().getTargetType())) {
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<>());
                    }
                    if (!TextUtils.isEmpty(profile.getDisplayName())) {
                        message.getViewMap().put("displayName", profile.getDisplayName());
                    }
                    if (!TextUtils.isEmpty(profile.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                    }
                    message.getViewMap().put("profile_data_load_flag", true);
                }
            }
        }
    }

    @Override
    public void onInitContext(UserContext context) {
    }

    @Override
    public boolean handle(final List<Message> messages, Map<String, Object> params, final com.taobao.message.service.inter.tool.callback.DataCallback<List<Message>> callback) {
        final IConversationServiceFacade conversationService = getConversationService();
        final IProfileServiceFacade profileService = getProfileService();
        if (conversationService == null || profileService == null || messages == null || messages.isEmpty()) {
            return false;
        }
        final Map<String, List<Message>> ccodeMessages = new LinkedHashMap<>();
        for (Message message : messages) {
            List<Message> list = ccodeMessages.get(message.getConversationCode());
            if (list == null) {
                list = new ArrayList<>();
                ccodeMessages.put(message.getConversationCode(), list);
            }
            list.add(message);
        }
        conversationService.listConversationByCCodes(new ArrayList<>(ccodeMessages.keySet()), null, new DataCallback<List<Conversation>>() {
            public final List<Conversation> conversations = new ArrayList<>();

            @Override
            public void onData(List<Conversation> data) {
                if (data != null) {
                    conversations.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                loadProfiles(conversations, ccodeMessages, messages, profileService, callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onData(messages);
                callback.onComplete();
            }
        });
        return true;
    }

    private static String cacheKey(ProfileParam param) {
        return param.getTarget().getTargetType() + "_" + param.getTarget().getTargetId() + "_" + param.getBizType();
    }

    /** Loads the profiles of each conversation in turn and answers the callback after the last one. */
    private void loadProfiles(final List<Conversation> conversations, final Map<String, List<Message>> ccodeMessages,
                              final List<Message> messages, final IProfileServiceFacade profileService,
                              final com.taobao.message.service.inter.tool.callback.DataCallback<List<Message>> callback) {
        if (conversations.isEmpty()) {
            callback.onData(messages);
            callback.onComplete();
            return;
        }
        final Conversation conversation = conversations.remove(0);
        final List<Message> filtered = new ArrayList<>();
        List<Message> convMessages = ccodeMessages.get(conversation.getConversationCode());
        if (convMessages != null) {
            for (Message message : convMessages) {
                if (isMessageFilter(message, conversation.getConversationIdentifier())) {
                    filtered.add(message);
                }
            }
        }
        if (filtered.isEmpty()) {
            loadProfiles(conversations, ccodeMessages, messages, profileService, callback);
            return;
        }
        List<ProfileParam> targets = new ArrayList<>();
        for (Message message : filtered) {
            ProfileParam param = generateProfileParam(message, conversation);
            if (!targets.contains(param)) {
                targets.add(param);
            }
        }
        beforeListProfile(conversation, targets, filtered);
        final List<Profile> profiles = new ArrayList<>();
        List<ProfileParam> toLoad = new ArrayList<>();
        for (ProfileParam param : targets) {
            Profile cached = profileLruCache.get(cacheKey(param));
            boolean refresh = cached == null;
            for (int i = 0; !refresh && i < filtered.size(); i++) {
                refresh = isRefresh(filtered.get(i), cached);
            }
            if (refresh) {
                toLoad.add(param);
            } else {
                profiles.add(cached);
            }
        }
        if (toLoad.isEmpty()) {
            setMessageViewMap(conversation, filtered, profiles);
            loadProfiles(conversations, ccodeMessages, messages, profileService, callback);
            return;
        }
        final List<ProfileParam> loading = toLoad;
        profileService.listProfile(loading, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                if (data != null) {
                    profiles.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                for (Profile profile : profiles) {
                    for (ProfileParam param : loading) {
                        if (profile.getTarget() != null && profile.getTarget().equals(param.getTarget())) {
                            profileLruCache.put(cacheKey(param), profile);
                        }
                    }
                }
                setMessageViewMap(conversation, filtered, profiles);
                loadProfiles(conversations, ccodeMessages, messages, profileService, callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                setMessageViewMap(conversation, filtered, profiles);
                loadProfiles(conversations, ccodeMessages, messages, profileService, callback);
            }
        });
    }
}
