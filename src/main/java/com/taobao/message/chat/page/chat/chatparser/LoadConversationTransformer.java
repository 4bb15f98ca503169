/*
 * Turns each ChatIntentContext on the stream into one that holds a loaded Conversation, and often
 * a Profile, by filling in the same context object and emitting it again. apply checks the
 * required fields, records a start time and picks a loading path by dataSourceType. Each path
 * looks in ConversationCacheManager first. On a hit it fills the context straight away; on a miss
 * it runs a remote conversation query, usually zipped with a profile query that falls back to an
 * empty list, and caches what it finds. A context that still has no conversation then fails the
 * stream, and UpdateParamsFromConversationConsumer runs on the rest.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.util.RxUtil;
import com.taobao.message.datasdk.facade.bc.splitflow.ConversationIdFetcher;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.utils.ExtraUtils;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stateless transformer: every helper is static and works only on the context it is given, so one
 * instance can serve several streams.
 */
public class LoadConversationTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {
    public static final String TAG = "LoadConTransformer";

    /**
     * Builds a Profile from a cached conversation alone, without any profile query: name and
     * avatar come from the view map, and the target comes from the context's current targetType
     * and targetId rather than from the conversation.
     */
    public static Profile buildProfile(Conversation conversation, ChatIntentContext context) {
        Profile profile = new Profile();
        profile.setDisplayName(ValueUtil.getString(conversation.getViewMap(), "displayName"));
        profile.setAvatarURL(ValueUtil.getString(conversation.getViewMap(), "avatarURL"));
        profile.setTarget(Target.obtain(context.targetType, context.targetId));
        profile.setBizType(conversation.getConversationIdentifier().getBizType() + "");
        // Unchecked cast: a "profileExt" entry that is not a Map throws ClassCastException here,
        // while a missing entry leaves the ext info null.
        profile.setExtInfo((Map<String, Object>) conversation.getViewMap().get("profileExt"));
        return profile;
    }

    /**
     * Chooses the loading route when dataSourceType is "im_bc": a non-empty ccode goes to a ccode
     * cache lookup and, on a miss, a remote query by ccode; an empty ccode falls back to lookup by
     * target identifier.
     */
    public static ObservableSource<ChatIntentContext> getBCConversation(ChatIntentContext context) {
        if (!TextUtils.isEmpty(context.ccode)) {//由ccode
            Conversation cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(context.ccode);
            if (cacheConversation != null) {
                // buildProfile runs before targetId is replaced below, so the profile's target
                // keeps the targetId the context arrived with.
                Profile profile = buildProfile(cacheConversation, context);
                context.conversation = cacheConversation;
                context.profile = profile;
                // The cached conversation's own target id becomes the contactId, unlike the
                // identifier path, which reads "userId" from the profile ext.
                context.contactId = cacheConversation.getConversationIdentifier().getTarget().getTargetId();
                // Nick fallback order: keep the caller's targetNick, then try the conversation's
                // user nick, then ExtraUtils.getImPassNick; if all three are empty the nick stays
                // empty and the failure is only logged.
                if (TextUtils.isEmpty(context.targetNick)) {
                    context.targetNick = NewConversationExtUtil.getUserNick(cacheConversation);
                    if (TextUtils.isEmpty(context.targetNick)) {
                        MessageLog.e("ChatIntentParser", " getBCConversation targetNick is null ");
                        String nameSpace = ExtraUtils.getImPassNick(context.identifier, cacheConversation);
                        context.targetNick = nameSpace;
                        if(TextUtils.isEmpty(context.targetNick)){
                            MessageLog.e("ChatIntentParser", "  targetNick is null ");
                        }
                    }
                }
                // Overwrites the caller's targetId so later steps use the cached conversation's
                // target.
                context.targetId = cacheConversation.getConversationIdentifier().getTarget().getTargetId();
                // UpdateProfileConsumer runs when this item is emitted, so it sees the targetId
                // and targetNick written above.
                Observable<ChatIntentContext> chatIntentContextObservable = Observable.just(context).doOnNext(new UpdateProfileConsumer());
                return chatIntentContextObservable;
            } else {
                MessageLog.e("ChatIntentParser", "getBCConversation getCacheConversation is null " + context.ccode);
                return getBcProfileAndConversationByCCode(context);
            }
        } else {
            return getBcProfileAndConversation(context);
        }

    }

    /**
     * Loads by target identifier: it tries the cache, and on a miss it zips a remote conversation
     * query with a profile query that has a 2000 ms timeout.
     */
    public static ObservableSource<ChatIntentContext> getBcProfileAndConversation(ChatIntentContext context) {
        ConversationIdentifier conversationIdentifier =
                new ConversationIdentifier(Target.obtain(context.targetType, context.targetId), context.bizType + "", context.entityType);
        Conversation cacheConversation;
        // When only a nick is known (targetNick set, targetId empty), the nick stands in as the
        // target id of the cache key; the remote query below still uses the identifier built from
        // targetId.
        if (!TextUtils.isEmpty(context.targetNick) && TextUtils.isEmpty(context.targetId)) {
            ConversationIdentifier nickIdentifier =
                    new ConversationIdentifier(Target.obtain(context.targetType, context.targetNick), context.bizType + "", context.entityType);
            cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(nickIdentifier);
        } else {
            cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(conversationIdentifier);
        }
        if (cacheConversation != null) {
            Profile profile = buildProfile(cacheConversation, context);
            context.conversation = cacheConversation;
            context.profile = profile;
            // Unlike the ccode path, contactId here is read from the profile's "profileExt" map;
            // a cached conversation without that map leaves it null.
            context.contactId = ValueUtil.getString(profile.getExtInfo(), "userId");
            Observable<ChatIntentContext> chatIntentContextObservable = Observable.just(context).doOnNext(new UpdateProfileConsumer());
            return chatIntentContextObservable;
        } else {
            // All three blocks add keys to the same data object and each one re-serialises the
            // whole object into "createConversationCtx", so the last write holds every key so far;
            // for example nick-only plus sceneParam gives {"othersNick":[nick],"sceneParam":...}.
            JSONObject data = new JSONObject();
            // Makes sure the create context map exists, because every later put goes through
            // getCreateContext().
            if (conversationIdentifier.getCreateContext() == null) {
                conversationIdentifier.setCreateContext(new HashMap<>());
            }
            if (!TextUtils.isEmpty(context.targetNick) && TextUtils.isEmpty(context.targetId)) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(context.targetNick);
                try {
                    data.put("othersNick", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conversationIdentifier.getCreateContext().put("createConversationCtx", data.toJSONString());
            }
            if (!TextUtils.isEmpty(context.sceneParam)) {
                data.put("sceneParam", context.sceneParam);
                conversationIdentifier.getCreateContext().put("createConversationCtx", data.toJSONString());
                MessageLog.e(TAG, "create conversation scene is " + data.toJSONString());
            }
            // The access pair is added only when both key and secret are non-empty; one value
            // alone is ignored.
            if (!TextUtils.isEmpty(context.accessKey) && !TextUtils.isEmpty(context.accessSecret)) {
                MessageLog.e(TAG, "create conversation accessKey &  accessSecret  " + data.toJSONString());
                data.put("accessKey", context.accessKey);
                data.put("accessSecret", context.accessSecret);
                conversationIdentifier.getCreateContext().put("createConversationCtx", data.toJSONString());
            }
            long start = System.currentTimeMillis();
            ProfileParam profileParam;
            // The profile target is targetUid when present, otherwise targetId, mapped through
            // ConversationIdFetcher.fetchConversationId when dataSourceType is "im_bc"; both
            // branches send the nick as "userNick".
            if (TextUtils.isEmpty(context.targetUid)) {
                profileParam = new ProfileParam(Target.obtain(context.targetType, "im_bc".equals(context.dataSourceType) ? ConversationIdFetcher.fetchConversationId(context.targetId) : context.targetId));
                profileParam.setBizType(context.bizType + "");
                Map<String, Object> map = new HashMap<>();
                map.put("userNick", context.targetNick);
                profileParam.setExtInfo(map);
            } else {
                profileParam = new ProfileParam(Target.obtain(context.targetType, context.targetUid));
                Map<String, Object> map = new HashMap<>();
                map.put("userNick", context.targetNick);
                profileParam.setExtInfo(map);
                profileParam.setBizType(context.bizType + "");
            }
            // Profile lookup may use a valid local copy or go remote; any error, including the
            // 2000 ms timeout, becomes an empty list, so a profile failure never fails the zip.
            Observable<List<Profile>> profileListObservable = RxService.get(RxProfileService.class,
                    context.identifier, context.dataSourceType)
                    .listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                    .timeout(2000, TimeUnit.MILLISECONDS)
                    .doOnNext(profiles -> {
                        // Logs the elapsed milliseconds since the start of this method.
                        MessageLog.e("MSGPerf-Profile", System.currentTimeMillis() - start);
                    })
                    .onErrorResumeNext(throwable -> {
                        return Observable.just(Collections.<Profile>emptyList());
                    });
            // The profile source is passed to RxUtil.notDirectCompleteWrapper with an empty-list
            // default before zipping; zip emits only after both sources have emitted an item.
            profileListObservable = RxUtil.notDirectCompleteWrapper(profileListObservable, Collections.EMPTY_LIST);

            Map<String, Object> ctx = new HashMap<>();
            // Asks the conversation service for composed data on the returned conversations.
            ctx.put("needComposeData", true);
            Observable<List<Conversation>> conversationListObservable = RxService.get(RxConversationService.class,
                    context.identifier, context.dataSourceType)
                    .listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), ctx);
            // Combines the first conversation and the first profile. With an empty conversation
            // list the context comes back without a conversation, and apply's check then turns
            // that into an error.
            return Observable.zip(conversationListObservable, profileListObservable, (conversations, profiles) -> {
                if (conversations != null && conversations.size() > 0) {
                    MessageLog.e("messageUILoad", "end load conv");
                    if (profiles != null && profiles != null && profiles.size() > 0) {
                        Profile profile = profiles.get(0);
                        context.profile = profile;
                        // contactId comes from "userId" in the loaded profile's ext info and is
                        // left unchanged when no profile is returned.
                        context.contactId = ValueUtil.getString(profile.getExtInfo(), "userId");
                    }
                    context.conversation = conversations.get(0);
                    MessageLog.e("loadConversation", " ---> " + context.conversation);
                    // Caches the loaded conversation so the next open of this chat can take the
                    // cache-hit path.
                    ConversationCacheManager.getInstance(context.identifier)
                            .putConversations(Arrays.asList(context.conversation));
                }
                return context;
            });
        }
    }

    /**
     * Remote path for a ccode that is not in the cache. It queries conversations by ccode, and its
     * profile timeout is 1000 ms instead of 2000.
     */
    public static ObservableSource<ChatIntentContext> getBcProfileAndConversationByCCode(ChatIntentContext context) {
        long start = System.currentTimeMillis();
        ProfileParam profileParam;
        if (TextUtils.isEmpty(context.targetUid)) {
            profileParam = new ProfileParam(Target.obtain(context.targetType, "im_bc".equals(context.dataSourceType) ? ConversationIdFetcher.fetchConversationId(context.targetId) : context.targetId));
            profileParam.setBizType(context.bizType + "");

            Map<String, Object> map = new HashMap<>();
            map.put("userNick", context.targetNick);
            profileParam.setExtInfo(map);
        } else {
            // With a targetUid this branch sends no "userNick" ext info, unlike the identifier
            // path.
            profileParam = new ProfileParam(Target.obtain(context.targetType, context.targetUid));
            profileParam.setBizType(context.bizType + "");
        }

        // Same profile fallback as the identifier path: a timeout or any other error becomes an
        // empty list.
        Observable<List<Profile>> profileListObservable = RxService.get(RxProfileService.class,
                context.identifier, context.dataSourceType)
                .listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                .timeout(1000, TimeUnit.MILLISECONDS)
                .doOnNext(profiles -> {
                    MessageLog.e("MSGPerf-Profile", System.currentTimeMillis() - start);
                })
                .onErrorResumeNext(throwable -> {
                    return Observable.just(Collections.<Profile>emptyList());
                });
        profileListObservable = RxUtil.notDirectCompleteWrapper(profileListObservable, Collections.EMPTY_LIST);

        Map<String, Object> ctx = new HashMap<>();
        ctx.put("needComposeData", true);
        Observable<List<Conversation>> conversationListObservable = RxService.get(RxConversationService.class,
                context.identifier, context.dataSourceType)
                .listConversationByCCodes(Collections.singletonList(context.ccode), ctx);
        // Only a non-empty conversation result changes the context; an empty result leaves it as
        // it was and apply fails it.
        return Observable.zip(conversationListObservable, profileListObservable, (conversations, profiles) -> {
            if (conversations != null && conversations.size() > 0) {
                MessageLog.e("messageUILoad", "end load conv");
                if (profiles != null && profiles != null && profiles.size() > 0) {
                    Profile profile = profiles.get(0);
                    context.profile = profile;
                    context.contactId = ValueUtil.getString(profile.getExtInfo(), "userId");
                }
                context.conversation = conversations.get(0);
                // Replaces targetNick in every case, even when the caller supplied one, and
                // replaces targetId with the loaded conversation's target.
                context.targetNick = ExtraUtils.getImPassNick(context.identifier, context.conversation);
                context.targetId = context.conversation.getConversationIdentifier().getTarget().getTargetId();

                ConversationCacheManager.getInstance(context.identifier)
                        .putConversations(Arrays.asList(context.conversation));
            }
            return context;
        });
    }

    /**
     * Path for every dataSourceType other than "im_bc" and "imba": it loads only the conversation,
     * with no profile, and sets contactId to targetId only when the remote query finds a
     * conversation.
     */
    public static ObservableSource<ChatIntentContext> getConversation(ChatIntentContext context) {
        ConversationIdentifier conversationIdentifier =
                new ConversationIdentifier(Target.obtain(context.targetType, context.targetId), context.bizType + "", context.entityType);
        Conversation cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(conversationIdentifier);
        if (cacheConversation != null) {
            context.conversation = cacheConversation;
            // A cache hit leaves contactId and profile as they were; only the conversation is set.
            return Observable.just(context).doOnNext(new UpdateProfileConsumer());
        } else {
            Map<String, Object> ctx = new HashMap<>();
            ctx.put("needComposeData", true);
            return RxService.get(RxConversationService.class, context.identifier, context.dataSourceType)
                    .listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), ctx)
                    .map(conversations -> {
                        if (conversations != null && conversations.size() > 0) {
                            context.contactId = context.targetId;
                            context.conversation = conversations.get(0);
                            ConversationCacheManager.getInstance(context.identifier)
                                    .putConversations(Arrays.asList(context.conversation));
                        }
                        return context;
                    })
                    .doOnNext(new UpdateProfileConsumer());
        }


    }

    /**
     * Path for "imba": a cache hit builds the profile from the view map, and a miss zips the
     * conversation query with a profile query whose bizType may then re-map the context.
     */
    public static ObservableSource<ChatIntentContext> getConversationAndProfile(ChatIntentContext context) {
        ConversationIdentifier conversationIdentifier =
                new ConversationIdentifier(Target.obtain(context.targetType, context.targetId), context.bizType + "", context.entityType);
        Conversation cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(conversationIdentifier);
        if (cacheConversation != null) {
            Profile profile = buildProfile(cacheConversation, context);
            context.profile = profile;
            context.conversation = cacheConversation;
            return Observable.just(context).doOnNext(new UpdateProfileConsumer());
        } else {
            long start = System.currentTimeMillis();
            ProfileParam profileParam = new ProfileParam(Target.obtain(context.targetType, context.targetId));
            // A bizType of 0 is sent as "-1"; any other value is sent as its decimal string.
            profileParam.setBizType((context.bizType == 0) ? "-1" : (context.bizType + ""));
            Observable<List<Profile>> profileListObservable = RxService.get(RxProfileService.class,
                    context.identifier, context.dataSourceType)
                    .listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                    .timeout(1000, TimeUnit.MILLISECONDS)
                    .doOnNext(profiles -> {
                        MessageLog.e("MSGPerf-Profile", System.currentTimeMillis() - start);
                    })
                    .onErrorResumeNext(throwable -> {
                        return Observable.just(Collections.<Profile>emptyList());
                    });
            profileListObservable = RxUtil.notDirectCompleteWrapper(profileListObservable, Collections.EMPTY_LIST);

            Map<String, Object> ctx = new HashMap<>();
            ctx.put("needComposeData", true);
            Observable<List<Conversation>> conversationListObservable = RxService.get(RxConversationService.class,
                    context.identifier, context.dataSourceType)
                    .listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), ctx);
            return Observable.zip(conversationListObservable, profileListObservable, (conversations, profiles) -> {
                if (conversations != null && conversations.size() > 0) {
                    MessageLog.e("messageUILoad", "end load conv");
                    if (profiles != null && profiles != null && profiles.size() > 0) {
                        Profile profile = profiles.get(0);
                        if (profile != null) {
                            context.profile = profile;
                            // A non-empty profile bizType replaces context.bizType; a non-numeric
                            // value makes Integer.valueOf throw, which fails the zipped stream.
                            if (!TextUtils.isEmpty(profile.getBizType())) {
                                context.bizType = Integer.valueOf(profile.getBizType());
                                // Looks up the entity and data source types for the new bizType
                                // and overwrites them only when the mapper returns a result. The
                                // conversation was already queried with the old values, so the
                                // change affects only later stages.
                                ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(context.bizType));
                                if (types != null) {
                                    context.entityType = types.entityType;
                                    context.dataSourceType = types.dataSourceType;
                                }
                            }
                        }
                    }
                    context.conversation = conversations.get(0);
                    ConversationCacheManager.getInstance(context.identifier)
                            .putConversations(Arrays.asList(context.conversation));
                }
                return context;
            });
        }
    }

    /**
     * Does the loading stage for each upstream context, mapping it to zero or one context or an
     * error, then enforces that a conversation is present.
     */
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(ChatIntentContext context) throws Exception {
                //1 already loaded
                if (context.conversation != null) {
                    return Observable.just(context);
                }
                // Only -1 is rejected here; a bizType of 0 passes, and some paths later send it as
                // "-1".
                if (context.bizType == -1) {
                    return Observable.error(new IllegalStateException("loadConversation bizType is invalid"));
                }
                if (TextUtils.isEmpty(context.entityType)) {
                    return Observable.error(new IllegalStateException("loadConversation entityType is invalid"));
                }
                if (TextUtils.isEmpty(context.targetType)) {
                    return Observable.error(new IllegalStateException("loadConversation targetType is invalid"));
                }
                if (TextUtils.isEmpty(context.dataSourceType)) {
                    return Observable.error(new IllegalStateException("loadConversation dataSourceType is invalid"));
                }
                MessageLog.ftl(new MessageLog.FormatLog.Builder()
                        .type(0)
                        .module(3)
                        .point(3002)
                        .ext("bizType", String.valueOf(context.bizType),
                                "targetType", context.targetType,
                                "targetId", context.targetId)
                        .build());
                // Uses uptime rather than wall-clock time, so the stored start point is not
                // affected by clock changes.
                context.contextMap.put("startLoadConversationTime", SystemClock.uptimeMillis());
                //2 start query
                if ("im_bc".equals(context.dataSourceType)) {
                    return getBCConversation(context);
                } else if ("imba".equals(context.dataSourceType)) {
                    return getConversationAndProfile(context);
                } else {
                    return getConversation(context);
                }
            }
        }).doOnNext(new Consumer<ChatIntentContext>() {
            // Throwing here turns "no conversation found" into an onError, so
            // UpdateParamsFromConversationConsumer only ever sees contexts that have a
            // conversation.
            @Override
            public void accept(ChatIntentContext chatIntentContext) throws Exception {
                if (chatIntentContext.conversation == null) {
                    throw new InvalidParameterException("load conversation node fail");
                }
            }
        }).doOnNext(new UpdateParamsFromConversationConsumer());
    }

    /**
     * Starts a separate profile refresh two seconds after a context passes through. It never
     * changes the context and never delays the emission.
     */
    public static class UpdateProfileConsumer implements Consumer<ChatIntentContext> {
        /**
         * Private constructor, so only this class creates instances.
         */
        private UpdateProfileConsumer() {}

        @Override
        public void accept(ChatIntentContext chatIntentContext) throws Exception {
            // switch to turn off the delayed profile refresh
            if("0".equals(ConfigCenterManager.getBusinessConfig("updateProfile","1"))){
                return;
            }
            // The refresh runs only for entityType "U", "UU" or "PU"; any other entity type
            // returns without a query.
            if ("U".equals(chatIntentContext.entityType) || "UU".equals(chatIntentContext.entityType) || "PU".equals(chatIntentContext.entityType)) {
                ProfileParam profileParam = new ProfileParam(Target.obtain(chatIntentContext.targetType, chatIntentContext.targetId));
                Map<String, Object> map = new HashMap<>();
                map.put("userNick", chatIntentContext.targetNick);
                profileParam.setExtInfo(map);
                // Uses the loaded conversation's bizType when there is one; otherwise a context
                // bizType of 0 becomes "-1".
                String bizType = (chatIntentContext.bizType == 0) ? "-1" : (chatIntentContext.bizType + "");
                if (chatIntentContext.conversation != null && chatIntentContext.conversation.getConversationIdentifier() != null) {
                    bizType = chatIntentContext.conversation.getConversationIdentifier().getBizType();
                }
                profileParam.setBizType(bizType);
                // Observable.timer emits on RxJava's computation scheduler by default. The result
                // is only logged, and errors go to the error handler, so neither reaches the chat
                // stream.
                Observable.timer(2, TimeUnit.SECONDS)
                        .flatMap(aLong -> RxService.get(RxProfileService.class, chatIntentContext.identifier, chatIntentContext.dataSourceType)
                                .listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL))
                        .subscribe(profiles -> MessageLog.e("ChatIntentParser", "profile refresh"),
                                throwable -> {
                                    MessageLog.e("ChatIntentParser", throwable.toString());
                                });
            }
        }
    }

}
