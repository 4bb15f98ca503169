package com.taobao.message.launcher.provider;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The search settings of one account, made when the SDK starts (SdkInitManager): the data sources
 * of its channels ("CC" im_cc, "BC" im_bc, "IMBA" imba), searchable once the channel's data SDK is
 * up, and the profile lookups that put names on the conversations and senders of message hits.
 */
public class SearchConfig implements ISearchConfig {
    public static final String TAG = "SearchConfig";
    public static final String KEY_SENDER_NAME = "senderName";

    public String mIdentifier;
    public List<String> mChannelList;
    public Map<String, String> mDataSourceMap = new HashMap<>();

    public SearchConfig(String identifier, List<String> channelList) {
        this.mIdentifier = identifier;
        this.mChannelList = channelList;
    }

    /** Works out the data sources and registers this config for the account's search. */
    public void init() {
        if (mChannelList != null) {
            if (mChannelList.contains("im_cc")) {
                mDataSourceMap.put("CC", "im_cc");
            }
            if (mChannelList.contains("im_bc")) {
                mDataSourceMap.put("BC", "im_bc");
            }
            if (mChannelList.contains("imba")) {
                mDataSourceMap.put("IMBA", "imba");
            }
        }
        GlobalContainer.getInstance().register(ISearchConfig.class, mIdentifier, "", this);
    }

    @Override
    public Map<String, String> getDataSourceMap() {
        return mDataSourceMap;
    }

    @Override
    public boolean checkDataSourceStatus(String dataSourceType) {
        return getDataService(dataSourceType) != null;
    }

    private IDataSDKServiceFacade getDataService(String dataSourceType) {
        if (TextUtils.isEmpty(dataSourceType)) {
            return null;
        }
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, dataSourceType);
    }

    private String dataSourceOf(ConversationViewMapFts conversation) {
        String type = conversation.getIdentifierType();
        if (TextUtils.isEmpty(type) || !mDataSourceMap.containsValue(type)) {
            type = mDataSourceMap.get("CC");
        }
        return type;
    }

    /**
     * Conversations without a name get the name and avatar of their peer's profile; one lookup per
     * data source, the callback completes when all have answered.
     */
    @Override
    public void composeProfileListData(final Map<ConversationViewMapFts, List<MessageFts>> listMap,
                                       final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
        final Map<String, List<ConversationViewMapFts>> bySource = new HashMap<>();
        for (ConversationViewMapFts conversation : listMap.keySet()) {
            if (TextUtils.isEmpty(conversation.getConversationName()) && !TextUtils.isEmpty(conversation.getTargetId())) {
                String source = dataSourceOf(conversation);
                if (getDataService(source) != null && getDataService(source).getProfileService() != null) {
                    List<ConversationViewMapFts> list = bySource.get(source);
                    if (list == null) {
                        list = new ArrayList<>();
                        bySource.put(source, list);
                    }
                    list.add(conversation);
                }
            }
        }
        if (bySource.isEmpty()) {
            finish(listMap, dataCallback);
            return;
        }
        final AtomicInteger left = new AtomicInteger(bySource.size());
        for (Map.Entry<String, List<ConversationViewMapFts>> entry : bySource.entrySet()) {
            final List<ConversationViewMapFts> conversations = entry.getValue();
            List<ProfileParam> params = new ArrayList<>();
            for (ConversationViewMapFts conversation : conversations) {
                params.add(new ProfileParam(Target.obtain(conversation.getTargetType(), conversation.getTargetId())));
            }
            getDataService(entry.getKey()).getProfileService().listProfile(params, FetchStrategy.FORCE_LOCAL,
                    new DataCallback<List<Profile>>() {
                        @Override
                        public void onData(List<Profile> profiles) {
                            if (profiles == null) {
                                return;
                            }
                            for (Profile profile : profiles) {
                                if (profile == null || profile.getTarget() == null) {
                                    continue;
                                }
                                for (ConversationViewMapFts conversation : conversations) {
                                    if (TextUtils.equals(conversation.getTargetId(), profile.getTarget().getTargetId())) {
                                        conversation.setConversationName(profile.getDisplayName());
                                        conversation.setAvatarURL(profile.getAvatarURL());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (left.decrementAndGet() == 0) {
                                finish(listMap, dataCallback);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            MessageLog.e(TAG, "composeProfileListData " + errorCode + " " + errorMsg);
                            onComplete();
                        }
                    });
        }
    }

    /**
     * The messages of group conversations get their senders' names in the group (ext "senderName");
     * one lookup per group, the callback completes when all have answered.
     */
    @Override
    public void composeGroupMemberListData(final Map<ConversationViewMapFts, List<MessageFts>> listGroupMap,
                                           final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
        final List<ConversationViewMapFts> groups = new ArrayList<>();
        for (ConversationViewMapFts conversation : listGroupMap.keySet()) {
            IDataSDKServiceFacade service = getDataService(dataSourceOf(conversation));
            if (service != null && service.getGroupMemberService() != null && listGroupMap.get(conversation) != null) {
                groups.add(conversation);
            }
        }
        if (groups.isEmpty()) {
            finish(listGroupMap, dataCallback);
            return;
        }
        final AtomicInteger left = new AtomicInteger(groups.size());
        for (ConversationViewMapFts group : groups) {
            final List<MessageFts> messages = listGroupMap.get(group);
            List<Target> senders = new ArrayList<>();
            for (MessageFts message : messages) {
                senders.add(Target.obtain(message.getSenderTargetType(), message.getSenderId()));
            }
            getDataService(dataSourceOf(group)).getGroupMemberService().listGroupMembersWithMemberIds(
                    Target.obtain(group.getTargetType(), group.getTargetId()), senders, FetchStrategy.FORCE_LOCAL,
                    new DataCallback<List<GroupMember>>() {
                        @Override
                        public void onData(List<GroupMember> members) {
                            if (members == null) {
                                return;
                            }
                            for (GroupMember member : members) {
                                for (MessageFts message : messages) {
                                    if (member != null && TextUtils.equals(message.getSenderId(), member.getTargetId())
                                            && !TextUtils.isEmpty(member.getDisplayName())) {
                                        message.putExtValue(KEY_SENDER_NAME, member.getDisplayName());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (left.decrementAndGet() == 0) {
                                finish(listGroupMap, dataCallback);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            MessageLog.e(TAG, "composeGroupMemberListData " + errorCode + " " + errorMsg);
                            onComplete();
                        }
                    });
        }
    }

    private static void finish(Map<ConversationViewMapFts, List<MessageFts>> map,
                               DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onData(map);
            dataCallback.onComplete();
        }
    }
}
