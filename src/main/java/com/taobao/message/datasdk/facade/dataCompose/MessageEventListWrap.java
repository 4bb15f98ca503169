/*
 * Wraps a MessageService event listener. Each incoming event is given a version number on arrival,
 * then expanded so image-text messages become their separate parts, then, for arrive, send and
 * update events, run through asynchronous data composition. The result is posted to an
 * OrderPreservingEventPost as a typed event. That poster is bound to one handler thread shared by
 * every instance, and it hands each event to PostEventImpl. PostEventImpl casts the content back
 * by its type code and calls the matching method on every registered listener. unInit releases
 * this instance's poster; the shared thread is left running.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.chain.core.functions.Action2;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageEventListWrap implements MessageService.EventListener, IDataSDKLifecycle {
    /**
     * Built as "MessageEventListWrap_" + identifier + "_" + type, so log lines from several
     * instances can be told apart.
     */
    public String TAG;

    public IMessageDataCompose dataCompose;

    /**
     * Held by reference, not copied, so changes the caller makes to this list are seen when later
     * events are delivered.
     */
    public List<MessageService.EventListener> eventListenerList;
    public ImageTextMessageManager imageTextMessageManager;
    public String mIdentifier;
    public String mType;
    /**
     * Running sum of the list sizes seen by onMessageArrive, with a null list counting as 0; it is
     * only used in the log line.
     */
    public int totalSize = 0;

    /**
     * Static, so one thread serves all instances; it is created lazily and recreated if it is no
     * longer alive.
     */
    public static CMHandlerThread sHandlerThread;
    public OrderPreservingEventPost orderPreservingEventPost;

    public MessageEventListWrap(List<MessageService.EventListener> list, String identifier, String type, ImageTextMessageManager imageTextMessageManager) {
        this.TAG = "MessageEventListWrap_" + identifier + "_" + type;
        this.eventListenerList = list;
        this.mIdentifier = identifier;
        this.imageTextMessageManager = imageTextMessageManager;
        this.mType = type;
        // Composition is bound to this instance's identifier and type, and every handleMsg call
        // below goes through it.
        dataCompose = new BaseDataComposeImpl(identifier, type);

        // The class lock stops two constructors running at once from both seeing no live thread
        // and each starting their own.
        synchronized (MessageEventListWrap.class) {
            if (sHandlerThread == null || !sHandlerThread.isAlive()) {
                sHandlerThread = new CMHandlerThread("OrderPreserving-Msg");
                sHandlerThread.start();
            }
            // Each instance gets its own poster, but all of them run on the shared thread's
            // handler, with PostEventImpl as the delivery callback.
            orderPreservingEventPost = new OrderPreservingEventPost("OrderPreserving-Msg",
                    new PostEventImpl(),
                    sHandlerThread.getHandler());
        }
    }

    /**
     * Used for notifications that carry only a message code. The image-text manager is asked for
     * cached split parts of each code, and one new item is built per part. For example, an item
     * with code A whose cached parts are A1 and A2 becomes two items with codes A1 and A2. An item
     * with no cached parts is kept as is, and a null or empty input gives an empty list.
     */
    private <T> List<T> getSplitImageTextFromCache(List<T> list, CollectionUtil.FuncMap<T, MsgCode> getMsgCode
            , CollectionUtil.Function2<T, MsgCode, T> makeSplitList) {
        List<T> resultList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(list)) {
            for (T t : list) {
                MsgCode msgCode = getMsgCode.map(t);
                List<Message> splitList = imageTextMessageManager.getSplitMessages(msgCode);
                if (!CollectionUtil.isEmpty(splitList)) {
                    for (Message message : splitList) {
                        resultList.add(makeSplitList.map(t, message.getCode()));
                    }
                } else {
                    resultList.add(t);
                }
            }
        }
        return resultList;

    }

    /**
     * 对 MessageService 中的事件进行数据补齐
     */
    private <T> void messageDataCompose(List<T> originList
            , final CollectionUtil.FuncMap<T, MsgCode> getMsgCode
            , final CollectionUtil.FuncMap<T, Message> getMsg
            , final Action2<T, Message> setMsg
            , Consumer<List<T>> consumer) {
        // A null list skips composition entirely, so the consumer receives null rather than an
        // empty list.
        if (originList == null) {
            consumer.accept(null);
            return;
        }
        // Composed messages come back as plain Message objects; this map lets each one be matched
        // to its original wrapper by code.
        Map<MsgCode, T> originMap = CollectionUtil.collectionToMap(originList, getMsgCode);

        // Only the extracted messages are composed; the wrappers themselves are rebuilt from
        // originMap in onData.
        dataCompose.handleMsg(CollectionUtil.listConvert(originList, getMsg), null, false, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messageList) {
                if (messageList == null) {
                    consumer.accept(null);
                    return;
                }
                List<T> outList = new ArrayList<>();
                // The output follows the composed list's order and length, not the original
                // list's.
                for (Message afterHandleMsg : messageList) {
                    MsgCode msgCode = afterHandleMsg.getCode();
                    T t = originMap.get(msgCode);
                    if (t != null) {
                        // The composed message is written into the original wrapper object, so the
                        // wrappers are changed in place rather than copied.
                        setMsg.call(t, afterHandleMsg);
                    }
                    // The entry is added even when no wrapper matched, in which case it is null.
                    outList.add(t);
                }

                consumer.accept(outList);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // In debug builds the error is thrown before it is logged, so the log line is only
                // written in release builds. There the consumer still gets the original,
                // uncomposed list, so the version already taken by the caller is posted.
                if (Env.isDebug()) {
                    throw new DataSDKRuntimeException(errorCode, errorMsg, data);
                }
                MessageLog.e(TAG, "messageDataCompose error, s = " + errorCode + ", s1 = " + errorMsg);
                consumer.accept(originList);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onMessageArrive(List<Message> list) {
        // A null list counts as 0 here, and splitImageText below turns it into an empty list.
        int count = list == null ? 0 : list.size();
        totalSize += count;
        MessageLog.i(TAG, "onMessageArrive(" + (list == null ? "null" : list.size()) + ", total = " + totalSize);
        // The version is taken before splitting and the asynchronous compose call. It therefore
        // reflects when the event arrived, not when composition finished.
        long eventVersion = orderPreservingEventPost.generateEventVersion();

        // Items are plain Message objects here, so the extractor returns the item itself and each
        // split part simply replaces it.
        List<Message> afterSplit = splitImageText(list, msg -> msg, (message, message1) -> message1);
        dataCompose.handleMsg(afterSplit, null, false, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messageList) {
                MessageLog.i(TAG, "onMessageArrive afterCompose(" + (messageList == null ? "null" : messageList.size()));
                // event type 1: message arrive
                orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(
                        eventVersion
                        , 1
                        , messageList));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "onMessageArrive error, s = " + errorCode + ", s1 = " + errorMsg);
                // Here the error is logged first and then thrown in debug builds. In release
                // builds the split, uncomposed list is posted for the version taken above.
                if (Env.isDebug()) {
                    throw new DataSDKRuntimeException(errorCode, errorMsg, data);
                }
                orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(
                        eventVersion
                        , 1
                        , afterSplit));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {
        MessageLog.i(TAG, "onMessageDelete(" + list);
        // Delete notices hold only codes, so the cached parts from earlier splits are looked up.
        // Each part gets a fresh notice carrying the same status and conversation code.
        List<NtfMessageStatusUpdate> splitMessageStatus = getSplitImageTextFromCache(list
                , NtfMessageStatusUpdate::getCode
                , (statusUpdate, msgCode) -> {
                    NtfMessageStatusUpdate updateStatus = new NtfMessageStatusUpdate();
                    updateStatus.setStatus(statusUpdate.getStatus());
                    updateStatus.setConversationCode(statusUpdate.getConversationCode());
                    updateStatus.setCode(msgCode);
                    return updateStatus;
                });
        // event type 3: message delete
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(
                orderPreservingEventPost.generateEventVersion()
                , 3
                , splitMessageStatus));
    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {
        // Conversation-level deletes name no single message, so they are posted without any split.
        MessageLog.i(TAG, "onMessageDeleteByConversation(" + list);
        // event type 6: delete by conversation
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(
                orderPreservingEventPost.generateEventVersion()
                , 6
                , list));
    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {
        // Tag deletes are posted as received, with no split or composition.
        MessageLog.i(TAG, "onMessageDeleteByTag(" + list);
        // event type 7: delete by tag
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(
                orderPreservingEventPost.generateEventVersion()
                , 7
                , list));
    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {
        MessageLog.i(TAG, "onMessageReadStatus(" + list);

        // Same expansion as onMessageDelete: each cached part gets its own read-state notice with
        // the original state and conversation code.
        List<NtfMessageReadState> splitMessageList = getSplitImageTextFromCache(list
                , ntfMessageReadState -> ntfMessageReadState.getCode()
                , (readState, code) -> {
                    NtfMessageReadState splitState = new NtfMessageReadState();
                    splitState.setState(readState.getState());
                    splitState.setConversationCode(readState.getConversationCode());
                    splitState.setCode(code);
                    return splitState;
                }
        );
        // event type 5: read status changed
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(
                orderPreservingEventPost.generateEventVersion()
                , 5
                , splitMessageList));
    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {
        MessageLog.i(TAG, "onMessageRevoke(" + list);
        // Each cached part gets its own revoke notice, so listeners that hold the split parts see
        // each one revoked.
        List<NtfMessageStatusUpdate> revokeSplitList = getSplitImageTextFromCache(list, NtfMessageStatusUpdate::getCode
                , (status, code) -> {
                    NtfMessageStatusUpdate updateStatus = new NtfMessageStatusUpdate();
                    updateStatus.setStatus(status.getStatus());
                    updateStatus.setConversationCode(status.getConversationCode());
                    updateStatus.setCode(code);
                    return updateStatus;
                });
        // event type 4: message revoke
        orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(
                orderPreservingEventPost.generateEventVersion()
                , 4
                , revokeSplitList));
    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {
        MessageLog.i(TAG, "onMessageSend(" + list);
        // The version is taken before the asynchronous compose, as in onMessageArrive.
        long eventVersion = orderPreservingEventPost.generateEventVersion();
        // Send progress is composed but not split. The message is read from each progress object
        // and written back into it through setMessage.
        messageDataCompose(list
                , sendMessageProgress -> sendMessageProgress.getMessage().getCode()
                , SendMessageProgress::getMessage
                , SendMessageProgress::setMessage
                , afterCompose -> {
                    MessageLog.i(TAG, "onMessageSend afterCompose(" + afterCompose);
                    // event type 2: message send
                    orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(eventVersion
                            , 2
                            , afterCompose));
                });
    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {
        MessageLog.i(TAG, "onMessageUpdate(" + list);

        // The version is taken before splitting and composing, so later events that finish first
        // still carry later versions.
        long eventVersion = orderPreservingEventPost.generateEventVersion();

        // Whole messages are split here, unlike the cache lookup used for deletes. Each part is
        // wrapped in a new update carrying the original delta.
        List<NtfMessageUpdate> afterSplit = splitImageText(list
                , NtfMessageUpdate::getMessage
                , (ntfMessageUpdate, message) -> {
                    NtfMessageUpdate messageUpdate = new NtfMessageUpdate();
                    messageUpdate.setDelta(ntfMessageUpdate.getDelta());
                    messageUpdate.setMessage(message);
                    return messageUpdate;
                });

        // The code extractor calls getMessage() on each item, so every split update must hold a
        // message.
        messageDataCompose(afterSplit
                , ntfMessageUpdate -> ntfMessageUpdate.getMessage().getCode()
                , NtfMessageUpdate::getMessage
                , NtfMessageUpdate::setMessage
                , afterCompose -> {
                    MessageLog.i(TAG, "onMessageUpdate afterCompose(" + afterCompose);
                    // event type 0: message update
                    orderPreservingEventPost.postEvent(new OrderPreservingEvent<>(eventVersion
                            , 0
                            , afterCompose));
                });
    }

    @Override
    public void init() {

    }

    @Override
    public void unInit() {
        // Only this instance's poster is released; the static handler thread keeps serving other
        // instances.
        orderPreservingEventPost.unInit();
    }


    /**
     * 分离图文消息
     */
    private <T> List<T> splitImageText(List<T> originList
            , CollectionUtil.FuncMap<T, Message> getMsg
            , CollectionUtil.Function2<T, Message, T> makeSplitList) {
        // A null input gives an empty list here, whereas messageDataCompose passes null through to
        // its consumer.
        List<T> splitList = new ArrayList<>();
        if (originList == null) {
            return splitList;
        }

        for (T t : originList) {
            Message message = getMsg.map(t);
            // Messages are split one at a time, so every resulting part can be paired with the
            // wrapper it came from. For example, one image-text update split into three parts
            // yields three update wrappers with the same delta.
            if (imageTextMessageManager.isImageTextMessage(message)) {
                List<Message> singleList = Collections.singletonList(message);
                List<Message> splitedMsgList = imageTextMessageManager.splitImageTextMessages(singleList);
                for (Message splitMsg : splitedMsgList) {
                    splitList.add(makeSplitList.map(t, splitMsg));
                }
            } else {
                splitList.add(t);
            }
        }
        return splitList;
    }

    /**
     * Delivery callback run by the poster. Its type codes must match those used by the on*
     * methods: 0 update, 1 arrive, 2 send, 3 delete, 4 revoke, 5 read status, 6 delete by
     * conversation, 7 delete by tag.
     */
    public class PostEventImpl implements Function1<OrderPreservingEvent<?>, Unit> {

        /**
         * Private, so only the enclosing wrapper creates instances, and they can reach its
         * listener list.
         */
        private PostEventImpl() {
        }

        @Override
        public Unit invoke(OrderPreservingEvent<?> orderPreservingEvent) {
            // Content is stored untyped, so the event type code is the only thing that decides
            // which cast and listener method apply.
            switch (orderPreservingEvent.getEventType()) {
                case 1:
                    // A null or empty listener list means the event is dropped without error.
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            // The unchecked cast relies on onMessageArrive having posted a List of
                            // Message under type 1.
                            eventListener.onMessageArrive((List<Message>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 3:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            eventListener.onMessageDelete((List<NtfMessageStatusUpdate>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 6:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            eventListener.onMessageDeleteByConversation((List<NtfDeleteConversationMessage>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 7:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            eventListener.onMessageDeleteByTag((List<TagInfo>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 5:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            eventListener.onMessageReadStatus((List<NtfMessageReadState>) orderPreservingEvent.getContent());
                        }
                    }
                    break;

                case 4:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            eventListener.onMessageRevoke((List<NtfMessageStatusUpdate>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 2:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            eventListener.onMessageSend((List<SendMessageProgress>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 0:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener eventListener : eventListenerList) {
                            eventListener.onMessageUpdate((List<NtfMessageUpdate>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                default:
                    // Any code outside 0 to 7 ends delivery with an exception that includes the
                    // event in its message.
                    throw new RuntimeException("not supported, event = " + orderPreservingEvent);
            }
            // Kotlin's Unit return is satisfied with null when implemented from Java.
            return null;
        }
    }
}
