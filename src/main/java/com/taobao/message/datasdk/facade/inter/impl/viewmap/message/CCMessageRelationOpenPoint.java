/*
 * Adds each group-chat sender's relation data, bizType and remark name, to the message view map.
 * Conversation codes are first resolved to conversation identifiers through a memory cache, and
 * the messages in group (G) conversations are picked out. Relations for the senders are then
 * loaded with FORCE_LOCAL and written into those group messages. Every path that reaches a
 * callback ends with onData on the original list, in its original order, followed by onComplete,
 * including both error paths, so a failed lookup only leaves the messages unenriched.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCMessageRelationOpenPoint implements IMessageViewMapOpenPoint {
    public static final String TAG ="CCMessageRelationOpenPoint";

    /**
     * Resolved once in the constructor; if the facade was missing then, this stays null and every
     * batch is declined.
     */
    public IRelationServiceFacade mIRelationServiceFacade;
    public String identifier;
    public String channelType;
    public CCMessageRelationOpenPoint(String identifier, String channelType){
        this.identifier = identifier;
        this.channelType = channelType;
        IDataSDKServiceFacade ccDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
        if(ccDataSDKServiceFacade != null){
            mIRelationServiceFacade = ccDataSDKServiceFacade.getRelationService();
        }
    }

    @Override
    public void onInitContext(UserContext context) {

    }

    @Override
    public boolean handle(final List<Message> messages, Map<String, Object> viewMapParams, final DataCallback<List<Message>> callback) {
        // Without a relation service the batch is declined with false and the callback is never
        // called.
        if(mIRelationServiceFacade != null){
            // One code per message, duplicates included.
            List<String> ccodes = new ArrayList<>();
            for (Message message : messages) {
                ccodes.add(message.getConversationCode());
            }
            ConversationIdentifierCcodeMemCache.getInstance(identifier, channelType).getConversationIdentifiers(ccodes, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, ConversationIdentifier>>() {
                // Filled in onData and read in onComplete, so this works only if the identifiers
                // arrive before completion.
                public final List<Message> groupMessages = new ArrayList<>();

                @Override
                public void onData(Map<String, ConversationIdentifier> data) {
                    for (Message message : messages) {
                        ConversationIdentifier conversationIdentifier = data.get(message.getConversationCode());
                        // Messages whose conversation code did not resolve are left out of the
                        // enrichment.
                        if (conversationIdentifier == null){
                            continue;
                        }else if (TextUtils.equals("G", conversationIdentifier.getEntityType())){
                            groupMessages.add(message);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    //只在群聊里面加载关系
                    if(CollectionUtil.isEmpty(groupMessages)){
                        // With no group messages, the list is passed through and no relation query
                        // is made.
                        callback.onData(messages);
                        callback.onComplete();
                    }else {
                        MessageLog.e(TAG, "start load relation");
                        // Parameters are built from the sender of every message, not just group
                        // messages, and the contains check removes duplicates in linear time per
                        // insert according to how RelationParam defines equality.
                        List<RelationParam> relationParams = new ArrayList<RelationParam>();
                        for (Message message : messages) {
                            RelationParam relationParam = new RelationParam(message.getSender());
                            if (!relationParams.contains(relationParam)) {
                                relationParams.add(relationParam);
                            }
                        }
                        mIRelationServiceFacade.listRelationsByRelationParams(relationParams, FetchStrategy.FORCE_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Relation>>() {
                            // Relations may arrive over several onData calls and are collected
                            // here until onComplete.
                            public List<Relation> mRelationList = new ArrayList<>();

                            @Override
                            public void onComplete() {
                                MessageLog.e(TAG, "end load relation");
                                if (mRelationList.size() > 0) {
                                    Map<String, Relation> targetIdAndRelation = new HashMap<>();
                                    for (Relation relation : mRelationList) {
                                        // Keyed by target id, so if two relations share a target
                                        // id the later one replaces the earlier.
                                        targetIdAndRelation.put(relation.getTarget().getTargetId(), relation);
                                    }
                                    // Only group messages are written to; relations found for
                                    // senders in other conversations are ignored.
                                    for (Message message : groupMessages) {
                                        Relation relation = targetIdAndRelation.get(message.getSender().getTargetId());
                                        if (relation != null) {
                                            // Empty values are skipped so that existing view-map
                                            // entries are not replaced with blanks.
                                            if(!TextUtils.isEmpty(relation.getBizType())){
                                                message.getViewMap().put("bizType", relation.getBizType());
                                            }
                                            //remark字段
                                            if (!TextUtils.isEmpty(relation.getTargetRemarkName())) {
                                                message.getViewMap().put("remark_name", relation.getTargetRemarkName());
                                            }
                                        }
                                    }
                                    callback.onData(messages);
                                    callback.onComplete();
                                } else {
                                    // No relations were found, so the messages go out unchanged.
                                    callback.onData(messages);
                                    callback.onComplete();
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object postData) {
                                // A relation-load failure is logged and the messages are still
                                // delivered without enrichment.
                                MessageLog.e(TAG, "load relation error " + errorCode + " " + errorMsg);
                                callback.onData(messages);
                                callback.onComplete();
                            }

                            @Override
                            public void onData(List<Relation> data) {
                                // Null or empty chunks are skipped.
                                if (data != null && data.size() > 0) {
                                    mRelationList.addAll(data);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    // If the conversation lookup fails, the batch is passed through without any
                    // relation query.
                    MessageLog.e(TAG, "load conv error " + errorCode + " " + errorMsg);
                    callback.onData(messages);
                    callback.onComplete();
                }
            });
            // Returns true right away; the result arrives only when the lookup callbacks fire.
            return true;
        }else {
            return false;
        }

    }
}
