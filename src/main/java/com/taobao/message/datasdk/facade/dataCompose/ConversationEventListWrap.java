/*
 * Wraps a list of conversation event listeners so that conversation events are composed through
 * BaseDataComposeImpl and then replayed to every listener through an order-preserving poster on
 * one shared handler thread. Each incoming callback first takes a version from
 * OrderPreservingEventPost, composes the data where needed, and posts an OrderPreservingEvent
 * tagged with a numeric type. PostEventImpl later maps that type back to the matching listener
 * method. Create, update and refresh go through composing, while delete, mark-all-read, delete-all
 * and input-status events are posted directly.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.chain.core.functions.Action2;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationEventListWrap extends AbstractConversationEventListener implements IDataSDKLifecycle {
    /**
     * Shared by all instances and guarded by the class lock in the constructor; a thread that is
     * no longer alive is replaced by the next instance created.
     */
    public static CMHandlerThread sHandlerThread;
    /**
     * One poster per instance, but every poster runs on the handler of the shared sHandlerThread.
     */
    public OrderPreservingEventPost orderPreservingEventPost;
    public IConversationDataCompose dataCompose;
    /**
     * The reference is kept, not copied, so later changes the caller makes to this list are seen
     * when PostEventImpl dispatches on the handler thread.
     */
    public List<ConversationService.EventListener> eventListenerList;
    public String TAG;
    public String mIdentifier;
    public String mType;
    public ConversationEventListWrap(List<ConversationService.EventListener> eventListenerList,String identifier,String type){
        TAG =  "ConversationEventListWrap_"+identifier+"_"+type;
        this.eventListenerList = eventListenerList;
        mIdentifier = identifier;
        mType = type;
        dataCompose = new BaseDataComposeImpl(identifier,type);
        // Checking, creating and starting the thread and reading its handler all happen under the
        // class lock, so two constructors running at once cannot start two threads or take a
        // handler from a thread that is being replaced.
        synchronized (ConversationEventListWrap.class) {
            if (null == sHandlerThread||!sHandlerThread.isAlive()) {
                sHandlerThread = new CMHandlerThread("OrderPreserving-Conv");
                sHandlerThread.start();
            }
            orderPreservingEventPost = new OrderPreservingEventPost("OrderPreserving-Conv", new PostEventImpl(), sHandlerThread.getHandler());
        }
    }

    /**
     * Shared path for notifications that wrap a Conversation. Each item is turned into its
     * Conversation and the batch is composed. Each composed Conversation is then zipped back into
     * the item whose key from keyGenerator matches its conversation code. A null list skips
     * composing and hands null straight to the consumer.
     */
    private <T> void conversationDataCompose(List<T> list, CollectionUtil.FuncMap<T, String> keyGenerator, CollectionUtil.FuncMap<T,Conversation> toConvModel,
            Action2<T,Conversation> zip, Consumer<List<T>> consumer){
        if(list == null){
            consumer.accept(null);
            return;
        }
        // Built before composing so composed conversations can be matched to their source items by
        // code; for example, an update for code c1 receives the composed c1 through zip.
        Map<String,T> mapData = CollectionUtil.collectionToMap(list, keyGenerator);
        dataCompose.handleConv(CollectionUtil.listConvert(list, toConvModel), null,
                false, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> afterCompose) {
                        if (afterCompose == null) {
                            consumer.accept(null);
                            return;
                        }
                        // The result follows the order of afterCompose, not of the input; a
                        // composed conversation whose code matches no input item adds null at that
                        // position.
                        List<T> result = new ArrayList<>();
                        for (Conversation conv : afterCompose) {
                            T updateNtf = mapData.get(conv.getConversationCode());
                            if(updateNtf != null){
                                zip.call(updateNtf, conv);
                            }
                            result.add(updateNtf);
                        }
                        consumer.accept(result);
                    }
                    // Completion is ignored; the consumer is only called from onData or onError.
                    @Override
                    public void onComplete() {

                    }

                    // In release builds an error still calls the consumer with the original,
                    // uncomposed list, so the version already taken by the caller is posted.
                    @Override
                    public void onError(String s, String s1,Object data) {
                        // The debug throw comes before the log line, so in debug builds this error
                        // is not logged here.
                        if(Env.isDebug()){
                            throw new DataSDKRuntimeException(s,s1,data);
                        }
                        MessageLog.e(TAG, "conversationDataCompose error, s = "+s+", s1 = "+s1);
                        consumer.accept(list);
                    }
                });
    }
    @Override
    public void onConversationCreate(List<Conversation> list) {
        MessageLog.i(TAG, "onConversationCreate("+(list == null? "null":list.size()));
        // The version is taken before composing starts, so it reflects the order in which the
        // event callbacks arrived rather than when composing finishes.
        final long eventVersion = orderPreservingEventPost.generateEventVersion();
        dataCompose.handleConv(list, null,false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> afterCompose) {
                MessageLog.i(TAG, "onConversationCreate afterCompose("+(afterCompose == null? "null":afterCompose.size()));
                // Type 0 is dispatched by PostEventImpl to onConversationCreate.
                orderPreservingEventPost.postEvent(new OrderPreservingEvent<List<Conversation>>(eventVersion, 0, afterCompose));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String s, String s1,Object data) {
                MessageLog.e(TAG, "onConversationCreate error, s = "+s+", s1 = "+s1);
                if(Env.isDebug()){
                    throw new DataSDKRuntimeException(s,s1,data);
                }
                // In release builds the uncomposed list is posted under the same version, so the
                // event still reaches listeners.
                orderPreservingEventPost.postEvent(new OrderPreservingEvent<List<Conversation>>(eventVersion, 0, list));
            }
        });
    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> list) {
        MessageLog.i(TAG, "onConversationUpdate("+list);
        // As in onConversationCreate, the version is fixed before composing; type 2 maps to
        // onConversationUpdate.
        final long eventVersion = orderPreservingEventPost.generateEventVersion();
        conversationDataCompose(list,
                (v) -> {
                    return v.getConversation().getConversationCode();
                },
                (v)->{
                    return v.getConversation();
                },
                (v, conv) -> {
                    // zip swaps the composed conversation into the notification itself, so the
                    // posted list carries composed data.
                    v.setConversation(conv);
                }
                , (conv) -> {
                    MessageLog.i(TAG, "onConversationUpdate afterCompose("+conv);
                    orderPreservingEventPost.postEvent(new OrderPreservingEvent<List<NtfConversationUpdate>>(eventVersion, 2, conv));
                });

    }

    @Override
    public void onConversationRefreshed(List<Conversation> list) {
        MessageLog.e(TAG, "onConversationRefreshed  size :"+(list==null?0:list.size()));
        final long eventVersion = orderPreservingEventPost.generateEventVersion();
        dataCompose.handleConv(list, null,false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> afterCompose) {
                MessageLog.e(TAG, "onConversationRefreshed afterCompose("+(afterCompose == null? "null":afterCompose.size()));
                // Type 6 maps to onConversationRefreshed.
                orderPreservingEventPost.postEvent(new OrderPreservingEvent<List<Conversation>>(eventVersion, 6, afterCompose));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String s, String s1,Object data) {
                MessageLog.e(TAG, "onConversationRefreshed error, s = "+s+", s1 = "+s1);
                if(Env.isDebug()){
                    throw new DataSDKRuntimeException(s,s1,data);
                }
                orderPreservingEventPost.postEvent(new OrderPreservingEvent<List<Conversation>>(eventVersion, 6, list));
            }
        });
    }

    @Override
    public void onConversationDelete(List<NtfConversationDelete> list) {
        MessageLog.i(TAG, "onConversationDelete("+list);
        // Delete events need no composing, so the version is taken and the event is posted in one
        // step.
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<List<NtfConversationDelete>>(orderPreservingEventPost.generateEventVersion(), 1, list));
    }

    @Override
    public void onMarkAllConversationReaded() {
        MessageLog.i(TAG, "onMarkAllConversationReaded");
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<Object>(orderPreservingEventPost.generateEventVersion(), 3, null));
    }

    @Override
    public void onDeleteAllConversation() {
        MessageLog.i(TAG, "onDeleteAllConversation");
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<Object>(orderPreservingEventPost.generateEventVersion(), 4, null));
    }

    @Override
    public void onPeerInputStatusChg(String peerId, int state) {
        MessageLog.i(TAG, "onPeerInputStatusChg("+peerId+","+state);
        // Peer id and state are bundled into InputStatusChgModel because an event carries a single
        // content object; case 5 unpacks it again.
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<InputStatusChgModel>(orderPreservingEventPost.generateEventVersion(), 5, new InputStatusChgModel(peerId,state)));
    }

    @Override
    public void init() {

    }

    @Override
    public void unInit() {
        // Only the poster is released here; this method does not stop sHandlerThread.
        orderPreservingEventPost.unInit();
    }


    /**
     * Inner class, so it reads the enclosing instance's eventListenerList. It is called with each
     * posted event and calls the listener method that matches the event type on every listener, in
     * list order. When CollectionUtil.isEmpty reports the list empty, the event is dropped.
     */
    public class PostEventImpl implements Function1<OrderPreservingEvent<?>, Unit> {

        /**
         * Private constructor, so only the enclosing class creates it.
         */
        private PostEventImpl() {}

        @Override
        public Unit invoke(OrderPreservingEvent<?> event) {
            switch (event.getEventType()){
                case 0:{
                    if(!CollectionUtil.isEmpty(eventListenerList)){
                        for(ConversationService.EventListener eventListener:eventListenerList){
                            eventListener.onConversationCreate((List<Conversation>) event.getContent());
                        }
                    }
                }

                    break;

                case 1:{
                    if(!CollectionUtil.isEmpty(eventListenerList)){
                        for(ConversationService.EventListener eventListener:eventListenerList){
                            eventListener.onConversationDelete((List<NtfConversationDelete>) event.getContent());
                        }
                    }
                }

                    break;

                case 2:{
                    if(!CollectionUtil.isEmpty(eventListenerList)){
                        for(ConversationService.EventListener eventListener:eventListenerList){
                            eventListener.onConversationUpdate((List<NtfConversationUpdate>) event.getContent());
                        }
                    }
                }

                    break;

                case 3:{
                    if(!CollectionUtil.isEmpty(eventListenerList)){
                        for(ConversationService.EventListener eventListener:eventListenerList){
                            eventListener.onMarkAllConversationReaded();
                        }
                    }
                }

                    break;

                case 4:{
                    if(!CollectionUtil.isEmpty(eventListenerList)){
                        for(ConversationService.EventListener eventListener:eventListenerList){
                            eventListener.onDeleteAllConversation();
                        }
                    }
                }

                    break;

                case 5:{
                    // The content is cast before the listener check, so the model is read even
                    // when no listener exists.
                    InputStatusChgModel model = (InputStatusChgModel)event.getContent();
                    if(!CollectionUtil.isEmpty(eventListenerList)){
                        for(ConversationService.EventListener eventListener:eventListenerList){
                            eventListener.onPeerInputStatusChg(model.peerId,model.status);
                        }
                    }
                }

                    break;

                case 6: {
                    if(!CollectionUtil.isEmpty(eventListenerList)){
                        for(ConversationService.EventListener eventListener:eventListenerList){
                            eventListener.onConversationRefreshed((List<Conversation>) event.getContent());
                        }
                    }
                }
                break;

                // Any type outside 0 to 6 throws, in release builds too.
                default:
                    throw new RuntimeException("not supported, event = "+event);

            }
            return null;
        }
    }

    /**
     * Carries a peer's input state for type 5 events; status holds the int that arrived as state.
     */
    public static class InputStatusChgModel{
        public String peerId;
        public int status;
        public InputStatusChgModel(String peerId,int status){
            this.peerId= peerId;
            this.status = status;
        }
    }
}
