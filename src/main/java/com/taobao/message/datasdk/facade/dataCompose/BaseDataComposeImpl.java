/*
 * Runs lists of conversations or messages through a view-map node and relays the node's results to
 * a DataCallback. Each handler builds a new node for the call. It wraps the stored identifier and
 * channel type in an IdentifierSupport and passes the sync flag to the node. The Subscriber's
 * onNext, onCompleted and onError are turned into onData, onComplete and onError, and the message
 * path also logs each step.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.ConversationViewMapConfigNode;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.MessageViewMapConfigNode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the two public strings, so one instance can serve repeated calls while
 * each call gets its own node.
 */
public class BaseDataComposeImpl implements  IMessageDataCompose,IConversationDataCompose {
    public static final String TAG = "BaseDataComposeImpl";
    public String identifier;
    public String channelType;
    public BaseDataComposeImpl(String identifier, String channelType){
        this.identifier = identifier;
        this.channelType = channelType;
    }
    @Override
    public void handleConv(List<Conversation> list, Map<String, Object> enterParam,boolean isSync, DataCallback<List<Conversation>> listDataCallback) {
        // The anonymous IdentifierSupport reads the fields when its getters run, not when it is
        // built, so a later change to identifier or channelType is seen by a node still holding
        // it.
        ConversationViewMapConfigNode conversationViewMapConfigNode  = new ConversationViewMapConfigNode(new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public String getType() {
                return channelType;
            }
        },isSync);
       // Each onNext becomes one onData call, so the callback may see several data calls before
       // onComplete.
       conversationViewMapConfigNode.handle(list, enterParam, new Subscriber<List<Conversation>>() {
           @Override
           public void onCompleted() {
               listDataCallback.onComplete();
           }

           @Override
           public void onError(Throwable e) {
               // In debug builds the error is rethrown wrapped and never reaches the callback; in
               // release the callback gets an empty code and the throwable's text as the message.
               if(Env.isDebug()){
                   throw new RuntimeException(e);
               }
               listDataCallback.onError("",e.toString(),e);
           }

           @Override
           public void onNext(List<Conversation> conversations) {
               listDataCallback.onData(conversations);
           }
       });
    }

    @Override
    public void handleMsg(List<Message> list, Map<String, Object> enterParam,boolean isSync, DataCallback<List<Message>> listDataCallback) {
        MessageViewMapConfigNode messageViewMapConfigNode  = new MessageViewMapConfigNode(new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public String getType() {
                return channelType;
            }
        },isSync);
        // Logged at error level so the start, each result and the completion of message composing
        // appear in logs together with the identifier.
        MessageLog.e(TAG,"star handle Msg "+identifier);
        messageViewMapConfigNode.handle(list, enterParam, new Subscriber<List<Message>>() {
            @Override
            public void onCompleted() {
                MessageLog.e(TAG,"onCompleted handle Msg "+identifier);
                listDataCallback.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Same debug and release split as in handleConv.
                if(Env.isDebug()){
                    throw new RuntimeException(e);
                }
                listDataCallback.onError("",e.toString(),e);
            }

            @Override
            public void onNext(List<Message> conversations) {
                MessageLog.e(TAG,"onNext handle Msg "+identifier);
                listDataCallback.onData(conversations);
            }
        });
    }
}
