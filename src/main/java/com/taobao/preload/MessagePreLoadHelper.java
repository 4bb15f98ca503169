/*
 * Preloads chat messages for a conversation before its page opens. The conversation is resolved
 * from a URL query, a push link or intent extras, and the per-account IMessageDpProvider supplies
 * a MessageDataProvider for it. The async entry points start the fetch and park the provider in
 * messageDataProviderMap, keyed by conversation identifier. recyclePreLoadMessage later removes
 * that entry so the page reuses the provider that already began loading, or it builds and preloads
 * a new one when none is parked. Paths return early when the provider service or the conversation
 * cannot be found, and several also stop when an existing account is not logged in to im_bc.
 */
package com.taobao.preload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.dp.IMessageDpProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.preload.PageSizeHelper;
import com.taobao.message.chat.page.chat.chatparser.ParseParamTransformer;
import com.taobao.message.chat.util.UriUtil;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uibiz.chatparser.WXConstantsOut;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * preload  init msg
 *
 */
public class MessagePreLoadHelper {


    /**
     * Holds parked providers until they are picked up. It is a ConcurrentHashMap because entries
     * can be added from thread-pool tasks and removed on another thread. Both put and remove rely
     * on ConversationIdentifier equality, so the key used to park must match the key built at
     * pickup.
     */
    public static Map<ConversationIdentifier, MessageDataProvider> messageDataProviderMap = new ConcurrentHashMap<>(2);

    /**
     * 会话列表preload 聊天消息
     * @param url
     */
    public static void asyncImPreloadMessage(String url, final String userIdentifier) {
        // Logs the request before any check, so it is recorded even when the preload is then
        // skipped.
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0)
                .module(5)
                .point(5001).ext("url", url).build());
        //targetId, targetType, bizType, datasourceType, entityType
        IMessageDpProvider messageDpProvider
                = GlobalContainer.getInstance().get(IMessageDpProvider.class, userIdentifier, "");
        if(messageDpProvider == null){
            return;
        }
        Uri uri = Uri.parse(url);
        Bundle queryBundle = UriUtil.getQueryParameterFromUri(uri);
        // Missing query keys fall back to the trailing default argument. An absent bizType
        // therefore becomes -1, and the identifier is built with the string "-1".
        String targetId = ValueUtil.getString(queryBundle, queryBundle, "targetId", "");
        String targetType = ValueUtil.getString(queryBundle, queryBundle, "targetType", "-1");
        int bizType = ValueUtil.getInteger(queryBundle, queryBundle, "bizType", -1);
        // Despite its name, datasourceType holds the entityType query value and becomes the
        // identifier's third argument. The datasourceType query value is read separately into
        // dataSourType below.
        String datasourceType = ValueUtil.getString(queryBundle, queryBundle, "entityType", "");

        // Target type 7 is looked up as type 3.
        if("7".equals(targetType)){
            targetType = "3";
        }

        String  dataSourType = ValueUtil.getString(queryBundle, queryBundle, "datasourceType", "");
        String conversationCode = ValueUtil.getString(queryBundle, queryBundle, "ccode", "");
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain(targetType, targetId),
                bizType+"",datasourceType);

        Conversation conversation;
        // With a non-empty ccode and dataSourType equal to im_bc, the conversation is found by its
        // code. Otherwise it is found by the identifier built from targetType, targetId, bizType
        // and entityType.
        if(!com.taobao.message.kit.util.TextUtils.isEmpty(conversationCode)
                && com.taobao.message.kit.util.TextUtils.equals(dataSourType, "im_bc")){
            conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(conversationCode);
        }else{
            conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(conversationIdentifier);
        }
        if(conversation == null){
            return;
        }
        // For im_bc channels only, an account that exists but is not logged in stops the preload.
        // A null account lets it continue.
        if(com.taobao.message.kit.util.TextUtils.equals(conversation.getChannelType(), "im_bc")){
            IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
            if(account != null && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
                MessageLog.e("messageUILoad","--asyncImPreloadMessage is not login --");
                return;
            }
        }
        MessageDataProvider  messageDataProvider = messageDpProvider.getMessageDataProvider(conversation);
        if(messageDataProvider != null){
            preloadMessage(queryBundle, messageDataProvider, PageSizeHelper.getInstance().getChatPageSize(bizType + ""));
            // Parked under the conversation's own identifier, not the one built from the query, so
            // recyclePreLoadMessage must look up with that same key.
            messageDataProviderMap.put(conversation.getConversationIdentifier(), messageDataProvider);
            MessageLog.e("messageUILoad", "--asyncPreloadMessage end --");
        }
        // Runs for bizType 11001 even when no provider was obtained.
        if(com.taobao.message.kit.util.TextUtils.equals(bizType+"","11001")) {
            BcBizDataPreloadHelper.preloadData(ValueUtil.getString(queryBundle, queryBundle, "targetNick", ""), queryBundle);
        }
    }

    /**
     * Hands a provider to the chat page. A parked provider is removed and returned as is, so each
     * preload is used at most once. Otherwise a new provider is created and preloaded here with
     * the page's extras.
     */
    public static MessageDataProvider recyclePreLoadMessage(Bundle extras, String userIdentifier) {
        IMessageDpProvider mMessageDpProvider
                = GlobalContainer.getInstance().get(IMessageDpProvider.class, userIdentifier, "");
        if(mMessageDpProvider == null){
            return null;
        }
        String datasourceType = extras.getString("datasourceType");
        String targetType = extras.getString("targetType");
        String targetId = extras.getString("targetId");
        String entityType = extras.getString("entityType");
        String bizType;
        // bizType may arrive as a String extra or an int extra. When the key is missing or not a
        // String, getInt yields 0 and the identifier uses "0".
        Object bizObject = extras.get("bizType");
        if(bizObject instanceof String){
            bizType = bizObject+"";
        }
        else{
            bizType = extras.getInt("bizType")+"";
        }
        String conversationCode = extras.getString("conversation_code");
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain(targetType, targetId),
                bizType,entityType);
        Conversation conversation = null;
        if(!com.taobao.message.kit.util.TextUtils.isEmpty(conversationCode)
                && com.taobao.message.kit.util.TextUtils.equals(datasourceType, "im_bc")){
            conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(conversationCode);
            // On the code path, the key is replaced by the conversation's own identifier, which
            // matches the key the async preloads park under. If no conversation is found, the
            // built identifier stays.
            if(conversation != null){
                conversationIdentifier  = conversation.getConversationIdentifier();
            }
        }else{
            conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(conversationIdentifier);
        }
        String userName = "";
        // The account's long nick is used only in log lines.
        IAccount account = AccountContainer.getInstance().getAccount(userIdentifier);
        if(account != null){
            userName = account.getLongNick();
        }
        MessageDataProvider  messageDataProvider =messageDataProviderMap.remove(conversationIdentifier);
        if(messageDataProvider != null){
            MessageLog.e("messageUILoad", " recyclePreLoadMessage get messageDataProvider "+userName);
           return messageDataProvider;
        }
        MessageLog.e("messageUILoad", " recyclePreLoadMessage get messageDataProvider is null ");
        // The null check comes after the map lookup, so a parked provider is still returned even
        // when the cache no longer has the conversation.
        if(conversation == null){
            return null;
        }
        if(com.taobao.message.kit.util.TextUtils.equals(conversation.getChannelType(), "im_bc")){
            // Login is checked against the TaoIdentifierProvider identifier, while the account
            // itself came from userIdentifier.
            if(account != null && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")){
                MessageLog.e("messageUILoad", "--recyclePreLoadMessage is not login --");
                return  null;
            }
        }
        messageDataProvider = mMessageDpProvider.getMessageDataProvider(conversation);
        MessageLog.e("messageUILoad", "is not Downgrade chatIntentParse preload "+ userName);
        // preloadMessage returns at once when the provider is null, and in that case null is
        // returned to the caller.
        preloadMessage(extras, messageDataProvider, PageSizeHelper.getInstance().getChatPageSize(bizType));

        return messageDataProvider;
    }

    public static void clearDataProvider(){
        messageDataProviderMap.clear();
    }
    /**
     * 会话列表preload 聊天消息
     * @param extra
     */
    public static MessageDataProvider  preloadMessage(Bundle extra, String userIdentifier) {
        // Resolves the conversation by identifier only and does not park the provider, so it goes
        // straight to the caller. The preload always fetches with FetchTypeOld and no anchor,
        // unlike the three-argument overload.
        IMessageDpProvider mMessageDpProvider
                = GlobalContainer.getInstance().get(IMessageDpProvider.class, userIdentifier, "");
        if(mMessageDpProvider == null) {
            return null;
        }
        extra.getString("datasourceType");
        String targetType = extra.getString("targetType");
        String targetId = extra.getString("targetId");
        String entityType = extra.getString("entityType");
        String bizType;
        Object bizObject = extra.get("bizType");
        if(bizObject instanceof String){
            bizType = bizObject+"";
        }
        else{
            bizType = extra.getInt("bizType")+"";
        }
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain(targetType, targetId),
                bizType,entityType);
        Conversation conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(conversationIdentifier);
        if(conversation == null){
            return null;
        }
        MessageDataProvider messageDataProvider = mMessageDpProvider.getMessageDataProvider(conversation);
        if(messageDataProvider != null){
            MessageLog.e("messageUILoad", "is not Downgrade chatIntentParse preload ");
            messageDataProvider.preloadMessage(FetchType.FetchTypeOld, PageSizeHelper.getInstance().getChatPageSize(bizType),
                    null, null);
        }

        return messageDataProvider;
    }

    /**
     * Starts the fetch on a provider that has already been chosen. When ParseParamTransformer
     * derives a MsgCode from the extras, loading is anchored at that message with FetchTypeNew.
     * Otherwise it loads with FetchTypeOld and no anchor. A null provider is ignored.
     */
    public static void preloadMessage(Bundle extra, MessageDataProvider  messageDataProvider, int size){
        if(messageDataProvider == null){
            return;
        }
        MsgCode msgCode = ParseParamTransformer.getInitMessageCode(extra, null);
        if(msgCode != null){
            MessageLog.e("messageUILoad", "search message preload ");
            messageDataProvider.preloadMessage(FetchType.FetchTypeNew, size, null, msgCode);
        }else{
            messageDataProvider.preloadMessage(FetchType.FetchTypeOld, size, null, null);
        }
    }

    /**
     * push schema过来
     * @param pushOpenURl
     */
    public static void preloadMessageFromPush(final String pushOpenURl, final String identifier) {
        // Only push links that start with the fixed chat-page prefix are handled. The lookup and
        // preload then run on the thread pool, followed by template sync initialisation whether or
        // not the preload happened.
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(pushOpenURl)
                && pushOpenURl.startsWith("http://shortlink.example/n/im/dynamic/chat.html")) {
            MessageLog.e("messageUILoad", "-push preloadMessage "+pushOpenURl);
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    asyncImPreloadMessage(pushOpenURl, identifier);
                    ITemplateSyncService iTemplateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
                    if(iTemplateSyncService != null){
                        iTemplateSyncService.init();
                    }
                }
            });
        }

    }

    /**
     * 会话列表 会话详情 聊天消息
     * @param intent
     */
    public static void asyncFromDetailPreloadMessage(final Intent intent) {
        // A null intent and an intent without extras both end quietly.
        if(intent == null){
            return;
        }
        final Bundle extra = intent.getExtras();
        if(extra == null){
            return;
        }
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // Unlike the URL paths, this login check applies to every channel: an existing account
        // that is not logged in to im_bc stops here.
        if(account != null && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")){
            MessageLog.e("messageUILoad", "--asyncFromDetailPreloadMessage is not login --");
            return;
        }
        final String targetId;
        // to_user takes precedence; the TARGETID extra is read only when to_user is empty.
        String targetId1 = extra.getString("to_user");
        if (TextUtils.isEmpty(targetId1)) {
            targetId1 = extra.getString(WXConstantsOut.TARGETID);
        }
        targetId = targetId1;
        if (!AccountUtils.isAliGroupAccount(targetId)) {
            String cntaobaoStr ="cntaobao" + targetId;
        }
        final String userId = extra.getString(WXConstantsOut.TARGET_USERID);
        // The conversation key is built from the TARGET_USERID extra, so without it nothing can be
        // looked up.
        if(com.taobao.message.kit.util.TextUtils.isEmpty(userId)){
            MessageLog.e("messageUILoad", "asyncFromDetailPreloadMessage is new & userId is null return");
            return;
        }

        IMessageDpProvider mMessageDpProvider
                = GlobalContainer.getInstance().get(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "");
        if(mMessageDpProvider == null){
            return;
        }

        // Uses a fixed key of target type 3 with the user id, bizType 11001 and entity type U.
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain("3", userId),
                "11001", "U");
        Conversation conversation = ConversationCacheManager.getInstance(TaoIdentifierProvider.getIdentifier()).getConversation(conversationIdentifier);

        if(conversation == null){
            return;
        }
        MessageDataProvider messageDataProvider = mMessageDpProvider.getMessageDataProvider(conversation);
        if(messageDataProvider != null){
            // The page size comes from the conversation's own biz type. The provider is then
            // parked under the locally built identifier rather than the conversation's.
            messageDataProvider.preloadMessage(FetchType.FetchTypeOld, PageSizeHelper.getInstance().getChatPageSize(conversation.getConversationIdentifier().getBizType()), null, null);
            //推送跳转 或者会话详情调用，会话列表的会话preload消息默认保存。
                messageDataProviderMap.put(conversationIdentifier, messageDataProvider);
            MessageLog.e("messageUILoad", "--asyncFromDetailPreloadMessage end --");
        }
        // Runs even when no provider was obtained.
        BcBizDataPreloadHelper.preloadData(userId,extra);
    }

    /**
     * 会话列表preload 聊天消息
     * @param url
     */
    public static void asyncImbaPreloadMessage(String url,final String userIdentifier) {
        IMessageDpProvider mMessageDpProvider
                = GlobalContainer.getInstance().get(IMessageDpProvider.class, userIdentifier, "");
        if(mMessageDpProvider == null){
            return;
        }
        Uri uri = Uri.parse(url);
        Bundle queryBundle = UriUtil.getQueryParameterFromUri(uri);
        String msgTypeId = ValueUtil.getString(queryBundle, queryBundle,"msgTypeId", "");
        // An empty msgTypeId ends the preload, since it is the target id of the lookup key.
        if(com.taobao.message.kit.util.TextUtils.isEmpty(msgTypeId)){
            return;
        }
        int bizType = ValueUtil.getInteger(queryBundle, queryBundle,"bizType", -1);
        // The entity type is not taken from the URL. It comes from the configured bizType mapping,
        // which allows a degraded match, and a bizType with no mapping stops the preload.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(bizType+"");
        if(types == null){
            MessageLog.e("messageUILoad", "asyncImbaPreloadMessage  types  is null ");
            return;
        }
        // Builds the key from target type -1 with msgTypeId as the id.
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain("-1", msgTypeId),
                bizType+"",types.entityType);
        Conversation conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(conversationIdentifier);
        if(conversation == null){
            return;
        }
        MessageDataProvider messageDataProvider = mMessageDpProvider.getMessageDataProvider(conversation);
        if(messageDataProvider != null){
            messageDataProvider.preloadMessage(FetchType.FetchTypeOld, PageSizeHelper.getInstance().getChatPageSize(bizType + ""),
                    null, null);
            // Parked under the conversation's identifier for recyclePreLoadMessage.
            messageDataProviderMap.put(conversation.getConversationIdentifier(), messageDataProvider);
        }
    }


    /**
     * 会话列表preload 聊天消息
     * @param url
     */
    public static void asyncImBCPreloadMessage(String url, final String userIdentifier) {
        //targetId, targetType, bizType, datasourceType, entityType

        IAccount account = AccountContainer.getInstance().getAccount(userIdentifier);
        // Login is checked first, before any lookup, and only when an account exists.
        if(account != null && !account.isLogin(userIdentifier, "im_bc")) {
            MessageLog.e("messageUILoad","--asyncImBCPreloadMessage is not login --");
            return;
        }
        IMessageDpProvider messageDpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, userIdentifier, "");
        if(messageDpProvider == null){
            return;
        }
        Uri uri = Uri.parse(url);
        Bundle queryBundle = UriUtil.getQueryParameterFromUri(uri);
        String ccode = ValueUtil.getString(queryBundle, queryBundle,"ccode", "");
        // bizType defaults to 11001 when absent. It matters only when ccode is empty, where the
        // key is target type 3 with entity type U.
        int bizType = ValueUtil.getInteger(queryBundle, queryBundle,"bizType", Integer.parseInt("11001"));
        Conversation conversation;
        if(!com.taobao.message.kit.util.TextUtils.isEmpty(ccode)){
            conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(ccode);
        }else{
            String targetId = ValueUtil.getString(queryBundle, queryBundle,"targetId", "");
            ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain("3", targetId),
                    bizType + "","U");
            conversation = ConversationCacheManager.getInstance(userIdentifier).getConversation(conversationIdentifier);
        }
        if(conversation == null){
            return;
        }
        MessageDataProvider  messageDataProvider = messageDpProvider.getMessageDataProvider(conversation);
        if(messageDataProvider != null){
            // The extras are a fresh Bundle parsed again from the same URI, so a message code in
            // the query anchors the fetch. The page size uses the conversation's biz type.
            preloadMessage(UriUtil.getQueryParameterFromUri(uri), messageDataProvider, PageSizeHelper.getInstance().getChatPageSize(conversation.getConversationIdentifier().getBizType()));
            messageDataProviderMap.put(conversation.getConversationIdentifier(), messageDataProvider);
            MessageLog.e("messageUILoad", "--asyncImBCPreloadMessage end -- "+(account != null ? account.getLongNick() : ""));
        }
        // Runs whenever a conversation was found, whether or not a provider was obtained.
        BcBizDataPreloadHelper.preloadData(ValueUtil.getString(queryBundle, queryBundle,"targetNick", ""),queryBundle);
    }
}
