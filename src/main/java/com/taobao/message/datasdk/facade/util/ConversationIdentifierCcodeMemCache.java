/*
 * Keeps, for each identifier and channelType pair, an in-memory two-way mapping between
 * ConversationIdentifier objects and conversation code strings, and asks the conversation service
 * only for entries it doesn't hold yet. getInstance creates one cache per key on first use and
 * stores it in the static instMap. The batch methods split their input into cached hits and misses
 * and query the service for the misses only. In the service callback's onComplete they store each
 * returned conversation in both maps and then deliver hits and fetched entries together. The
 * single-item async methods wrap the batch methods with a one-element list, and
 * getConversationIdentifier(String) reads the cache without any query.
 */
package com.taobao.message.datasdk.facade.util;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationIdentifierCcodeMemCache {

    /**
     * Pairs an identifier with its code; the same instance goes into both lookup maps, so either
     * direction yields the same pair.
     */
    public static class ConvIdCode{
        public ConversationIdentifier conversationIdentifier;
        public String conversationCode;

        public ConvIdCode(ConversationIdentifier conversationIdentifier, String conversationCode) {
            this.conversationIdentifier = conversationIdentifier;
            this.conversationCode = conversationCode;
        }
    }

    /**
     * One cache per key built by getInstKey; entries are added by getInstance.
     */
    public static Map<String, ConversationIdentifierCcodeMemCache> instMap = new ConcurrentHashMap<>();
    public String channelType;
    public String identifier;
    /**
     * Keyed by conversation code. Like idenCcodeMap, it is filled only from conversations the
     * service returns.
     */
    public Map<String, ConvIdCode> ccodeIdenMap = new ConcurrentHashMap<>();
    /**
     * Keyed by ConversationIdentifier, so hits depend on that type's equals and hashCode matching
     * the service's objects.
     */
    public Map<ConversationIdentifier, ConvIdCode> idenCcodeMap = new ConcurrentHashMap<>();
    public IConversationServiceFacade conversationService;

    /**
     * Builds the instMap key by joining the two strings with an underscore, e.g. identifier "u1"
     * and channelType "im" give "u1_im".
     */
    public static String getInstKey(String identifier ,String channelType){
        return identifier+"_"+channelType;
    }

    /**
     * Double-checked creation: the unlocked containsKey avoids locking on the common hit path, and
     * the second check under the class lock lets only one thread create and put the instance when
     * two miss at once.
     */
    public static ConversationIdentifierCcodeMemCache getInstance(String identifier, String channelType) {
        String key = getInstKey(identifier,channelType);
        if(!instMap.containsKey(key)){
            synchronized (ConversationIdentifierCcodeMemCache.class){
                if(!instMap.containsKey(key)){
                    ConversationIdentifierCcodeMemCache cache = new ConversationIdentifierCcodeMemCache(identifier,channelType);
                    instMap.put(key,cache);
                }
            }
        }
        return instMap.get(key);
    }

    public ConversationIdentifierCcodeMemCache(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        // The service is resolved once, here, for the same identifier and channelType, and every
        // later query uses this field.
        conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,channelType).getConversationService();
    }


    /**
     * Silently does nothing, with no callback, for a null identifier or callback. An empty result
     * map is reported as onError with code "data is null", and getCcodes still calls onComplete
     * afterwards, so the caller sees onError followed by onComplete.
     */
    public void getCcode(ConversationIdentifier conversationIdentifier, final DataCallback<String> callback) {
        if(conversationIdentifier == null || callback == null){
            return;
        }
        List<ConversationIdentifier> identifierList = Collections.singletonList(conversationIdentifier);
        getCcodes(identifierList, new DataCallback<Map<ConversationIdentifier, String>>() {
            @Override
            public void onData(Map<ConversationIdentifier, String> data) {
                if(CollectionUtil.isEmpty(data)){
                    callback.onError(null,"data is null",null);
                    return;
                }
                callback.onData(data.get(conversationIdentifier));
            }

            @Override
            public void onError(String error, String code, Object data) {
                callback.onError(error,code,data);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Does nothing for an empty list or a null callback. Example: for [A, B] with A cached, retMap
     * starts as {A: codeA} and only B is queried. If the service returns B, both maps gain B and
     * the callback gets {A, B}. If every item is a hit, the callback runs synchronously on the
     * caller's thread.
     */
    public void getCcodes(List<ConversationIdentifier> identifierList, final DataCallback<Map<ConversationIdentifier, String>> callback) {
        if(CollectionUtil.isEmpty(identifierList) || callback == null){
            return;
        }
        final List<ConversationIdentifier> toSyncList = new ArrayList<>();
        final Map<ConversationIdentifier,String> retMap = new HashMap<>();
        for (ConversationIdentifier conversationIdentifier: identifierList){
            if (!idenCcodeMap.containsKey(conversationIdentifier)) {
                toSyncList.add(conversationIdentifier);
            }else{
                retMap.put(conversationIdentifier,idenCcodeMap.get(conversationIdentifier).conversationCode);
            }
        }
        if(CollectionUtil.isEmpty(toSyncList)){
            // All requested identifiers were cached, so no service call is made.
            callback.onData(retMap);
            callback.onComplete();
            return;
        }
        // onData only keeps the list. Merging and delivery happen in onComplete, so nothing
        // reaches the caller until the service completes, and onError forwards without the cached
        // hits.
        conversationService.listConversationByIdentifiers(toSyncList, null, new DataCallback<List<Conversation>>() {
            public List<Conversation> conversations;
            @Override
            public void onData(List<Conversation> data) {
                this.conversations = data;
            }

            @Override
            public void onError(String error, String code, Object data) {
                callback.onError(error,code,data);
            }

            @Override
            public void onComplete() {
                // Identifiers the service didn't return stay out of the result and out of the
                // cache, so a later call queries them again.
                if(!CollectionUtil.isEmpty(conversations)){
                    for (Conversation conv : conversations){
                        ConvIdCode convIdCode = new ConvIdCode(conv.getConversationIdentifier(),conv.getConversationCode());
                        // Cached under the identifier and code the service returned, not the
                        // requested objects. ConcurrentHashMap rejects null keys and values, so a
                        // conversation with a null code or identifier throws NullPointerException
                        // here.
                        ccodeIdenMap.put(conv.getConversationCode(),convIdCode);
                        idenCcodeMap.put(conv.getConversationIdentifier(),convIdCode);
                        retMap.put(conv.getConversationIdentifier(),conv.getConversationCode());
                    }
                }
                callback.onData(retMap);
                callback.onComplete();
            }
        });

    }


    /**
     * Synchronous and cache-only: returns null for an empty code or a miss and never queries the
     * service. It only finds codes already loaded by one of the async lookups.
     */
    public ConversationIdentifier getConversationIdentifier(String ccode) {
        if(TextUtils.isEmpty(ccode)){
            return null;
        }
        ConvIdCode convIdCode = ccodeIdenMap.get(ccode);
        if(convIdCode == null){
            return null;
        }
        return convIdCode.conversationIdentifier;
    }


    /**
     * Mirror of getCcodes keyed by code, querying listConversationByCCodes for the misses. It
     * fills both maps, so a later getCcodes for the same conversation is a hit.
     */
    public void getConversationIdentifiers(List<String> ccodes, final DataCallback<Map<String, ConversationIdentifier>> callback) {
        if(CollectionUtil.isEmpty(ccodes) || callback == null){
            return;
        }
        final List<String> toSyncList = new ArrayList<>();
        final Map<String, ConversationIdentifier> retMap = new HashMap<>();
        for (String ccode: ccodes){
            if (!ccodeIdenMap.containsKey(ccode)) {
                toSyncList.add(ccode);
            }else{
                retMap.put(ccode,ccodeIdenMap.get(ccode).conversationIdentifier);
            }
        }
        if(CollectionUtil.isEmpty(toSyncList)){
            callback.onData(retMap);
            callback.onComplete();
            return;
        }
        // As in getCcodes, the result is merged and delivered only in onComplete.
        conversationService.listConversationByCCodes(toSyncList, null, new DataCallback<List<Conversation>>() {
            public List<Conversation> conversations;
            @Override
            public void onData(List<Conversation> data) {
                this.conversations = data;
            }

            @Override
            public void onError(String error, String code, Object data) {
                callback.onError(error,code,data);
            }

            @Override
            public void onComplete() {
                if(!CollectionUtil.isEmpty(conversations)){
                    for (Conversation conv : conversations){
                        ConvIdCode convIdCode = new ConvIdCode(conv.getConversationIdentifier(),conv.getConversationCode());
                        ccodeIdenMap.put(conv.getConversationCode(),convIdCode);
                        idenCcodeMap.put(conv.getConversationIdentifier(),convIdCode);
                        retMap.put(conv.getConversationCode(),conv.getConversationIdentifier());
                    }
                }
                callback.onData(retMap);
                callback.onComplete();
            }

        });
    }




    /**
     * Async single-code lookup with the same contract as getCcode: an empty result becomes onError
     * "data is null" followed by onComplete.
     */
    public void getConversationIdentifier(String ccode, final DataCallback<ConversationIdentifier> callback){
        if(TextUtils.isEmpty(ccode) || callback == null){
            return;
        }
        List<String> ccodes = Collections.singletonList(ccode);
        getConversationIdentifiers(ccodes, new DataCallback<Map<String, ConversationIdentifier>>() {
            @Override
            public void onData(Map<String, ConversationIdentifier> data) {
                if(CollectionUtil.isEmpty(data)){
                    callback.onError(null,"data is null",null);
                    return;
                }
                callback.onData(data.get(ccode));
            }

            @Override
            public void onError(String error, String code, Object data) {
                callback.onError(error,code,data);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

}
