/*
 * Wraps the MessageService that MessageMgr returns for one identifier and channel type, and
 * forwards each message operation to it. Before forwarding, the caller's callback is nested: a
 * MonitorCallback tagged with MONITOR_POINT and the operation name, for list and send calls a
 * MessageDataCallbackHandle that post-processes results with imageTextMessageManager, and
 * outermost a MessageWrapperThreadPoolCallback. Delete, resend, revoke, send and update first pass
 * their arguments as an Object array through a lazily built interceptor list. Listeners are split
 * between a data-compose list, fanned out through the single eventListWrap, and plain listeners
 * registered directly. mMessageOpenPointEvent is added when the first listener arrives and removed
 * once none remain.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.annotation.intercept.MethodInterceptorAnnotation;
import com.taobao.message.datasdk.facade.dataCompose.MessageEventListWrap;
import com.taobao.message.datasdk.facade.dataCompose.MessageOpenPointEvent;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.ListMessageFunc;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageDataCallbackHandle;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageResultFunc;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.NewMessageSendErrorCallbackHandle;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool.SendMessageMonitorCallBack;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.interceptor.impl.ImageTextMessageInterceptor;
import com.taobao.message.datasdk.facade.interceptor.impl.ResendMessageInterceptor;
import com.taobao.message.datasdk.facade.interceptor.impl.SendMessageInterceptor;
import com.taobao.message.datasdk.facade.interceptor.impl.UpdateMessageImageTextMessageInterceptor;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendBeforeCallback;
import com.taobao.message.datasdk.facade.openpoint.impl.SendMessageOpenPointHelper;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageServiceFacade implements IMessageServiceFacade {
    /**
     * Resolved once in the constructor from MessageMgr, keyed by identifier and channelType; every
     * forwarded call goes through this instance.
     */
    public MessageService messageService;
    /**
     * Passed by reference to eventListWrap, so a listener added here reaches the wrapper without
     * registering it again. Being a CopyOnWriteArrayList, iterating it is not disturbed by a
     * concurrent add or remove.
     */
    public List<MessageService.EventListener> dataComposeEventListenerList;
    /**
     * Plain listeners are also registered directly with messageService; this list is kept so
     * removeEventListener can tell when no listener of either kind is left.
     */
    public List<MessageService.EventListener> eventListenerList;
    public String identifier;
    public String channelType;
    /**
     * The one listener registered with messageService for all data-compose listeners; it is added
     * when the first of them arrives and removed when the last leaves.
     */
    public MessageEventListWrap eventListWrap;
    /**
     * Registered with messageService while at least one listener of either kind is present.
     */
    public MessageOpenPointEvent mMessageOpenPointEvent;
    /**
     * Obtained per identifier and channel type, and shared by eventListWrap and every
     * MessageDataCallbackHandle built here.
     */
    public ImageTextMessageManager imageTextMessageManager;

    /**
     * Passed as the second argument of every MonitorCallback and SendMessageMonitorCallBack; the
     * third argument names the operation.
     */
    public static final String MONITOR_POINT = "MessageAPI";

    /**
     * The order matters: both listener lists and imageTextMessageManager must exist before
     * eventListWrap is built, because it receives them.
     */
    public MessageServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        messageService = MessageMgr.getInstance(identifier, channelType).getMessageService();

        dataComposeEventListenerList = new CopyOnWriteArrayList<>();
        eventListenerList = new CopyOnWriteArrayList<>();
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier,channelType);
        eventListWrap = new MessageEventListWrap(dataComposeEventListenerList,identifier,channelType,imageTextMessageManager);
        mMessageOpenPointEvent = new MessageOpenPointEvent(identifier,channelType);
    }


    /**
     * Nothing is set up here; registration with messageService happens lazily in addEventListener.
     */
    @Override
    public void init() {

    }

    /**
     * Synchronized together with removeEventListener, so the size checks and the registrations
     * they trigger are not interleaved. Example: adding data-compose listener A registers
     * mMessageOpenPointEvent and eventListWrap, then stores A. Adding data-compose listener B only
     * stores B. Adding plain listener C registers C directly. A null listener is ignored.
     */
    @Override
    public synchronized void addEventListener(MessageService.EventListener eventListener) {
        if (eventListener != null) {
            // Checked before the new listener is stored, so the open-point listener is registered
            // only on the change from zero listeners to one.
            if (dataComposeEventListenerList.size() == 0 && eventListenerList.size() == 0) {
                messageService.addEventListener(this.mMessageOpenPointEvent);
            }
            if (eventListener instanceof MessageEventListenerWithDataCompose) {
                // Checked before adding, so eventListWrap is registered once each time the
                // data-compose list goes from empty to non-empty.
                if (dataComposeEventListenerList.size() == 0) {
                    messageService.addEventListener(eventListWrap);
                }
                dataComposeEventListenerList.add(eventListener);
            } else {
                messageService.addEventListener(eventListener);
                eventListenerList.add(eventListener);
            }
        }
    }

    /**
     * Interceptors and a monitor apply; the result reaches the caller without data
     * post-processing.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = {ImageTextMessageInterceptor.class})
    public void deleteMessage(List<Message> messageList, Map<String, Object> map, DataCallback<Map<MsgCode, Boolean>> dataCallback) {
        // Slot order is list, map, callback. Each interceptor returns a replacement array, so it
        // may substitute any argument.
        Object [] vararg = new Object[]{messageList,map,dataCallback};
        try {
            for (IMethodInterceptor interceptor:(List<IMethodInterceptor>) getdeleteMessageInterceptors()
                    ) {
                vararg = interceptor.intercept(vararg);
            }
        } catch (Exception e) {
            // The failure is only printed. The service is still called, with the array as last
            // returned by a successful interceptor, or with the original arguments.
            e.printStackTrace();
        }
        // If an interceptor returns different element types in these slots, these casts throw
        // ClassCastException.
        messageService.deleteMessage((List<Message>)vararg[0], (Map<String, Object>)vararg[1],  new MessageWrapperThreadPoolCallback<>(
                new MonitorCallback<>(channelType, MONITOR_POINT, "deleteMessage", (DataCallback<Map<MsgCode, Boolean>>)vararg[2])));
    }


    /**
     * No interceptors; the caller's callback is wrapped only by the monitor and the thread-pool
     * callback.
     */
    @Override
    public void deleteMessageByConversationCodes(List<String> codeList, Map<String, Object> map, DataCallback<Map<String, Boolean>> callback) {
        messageService.deleteMessageByConversationCodes(codeList, map, new MessageWrapperThreadPoolCallback<>(
                new MonitorCallback<>(channelType, MONITOR_POINT, "deleteMessageByConversationCodes", callback)));
    }


    @Override
    public void deleteMessageByTags(List<TagInfo> tagInfos, Map<String, Object> map, DataCallback<Map<TagInfo, Boolean>> dataCallback) {
        messageService.deleteMessageByTags(tagInfos, map, new MessageWrapperThreadPoolCallback<>(
                new MonitorCallback<>(channelType, MONITOR_POINT, "deleteMessageByTags", dataCallback)));
    }


    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    /**
     * Results pass from the service to the thread-pool callback, then to the data handle applying
     * MessageResultFunc with bizContext, then to the monitor, which also records dataNum, and
     * finally to the caller.
     */
    @Override
    public void listMessageByConversationCode(String conversationIdentifier, Message message, int dataNum, FetchType fetchType, Map<String, Object> bizContext, DataCallback<MessageResult> dataCallback) {
        DataCallback<MessageResult> dataProcCallback = new MessageDataCallbackHandle<MessageResult>(identifier,channelType,imageTextMessageManager,bizContext,
                new MonitorCallback<>(channelType, MONITOR_POINT, "listMessageByConversationCode", dataNum, dataCallback),
                new MessageResultFunc());
        messageService.listMessageByConversationCode(conversationIdentifier, message, dataNum, fetchType, bizContext, new MessageWrapperThreadPoolCallback<>(
                dataProcCallback));
    }


    /**
     * The identifier parameter hides the field: the parameter is forwarded to the service, while
     * this.identifier goes to the data handle.
     */
    @Override
    public void listMessageByFilter(String identifier, MessageFilter messageFilter, Message anchor, int dataNum, FetchType fetchType, Map<String, Object> bizContext, DataCallback<MessageResult> dataCallback) {
        DataCallback<MessageResult> dataProcCallback = new MessageDataCallbackHandle<MessageResult>(this.identifier,channelType,
                imageTextMessageManager,bizContext,
                new MonitorCallback<>(channelType, MONITOR_POINT, "listMessageByFilter", dataNum, dataCallback),
                new MessageResultFunc());
        messageService.listMessageByFilter(identifier, messageFilter, anchor, dataNum, fetchType, bizContext, new MessageWrapperThreadPoolCallback<>(
                dataProcCallback));
    }


    /**
     * Uses ListMessageFunc because the result is a plain message list; the monitor is given
     * msgLocateList instead of a count.
     */
    @Override
    public void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> map, DataCallback<List<Message>> dataCallback) {
        DataCallback<List<Message>> dataProcCallback = new MessageDataCallbackHandle<List<Message>>(this.identifier,channelType, imageTextMessageManager,map,
                new MonitorCallback<>(channelType, MONITOR_POINT, "listMessageByMessageCode", msgLocateList, dataCallback),
                new ListMessageFunc());
        messageService.listMessageByMessageCode(msgLocateList, map, new MessageWrapperThreadPoolCallback<>(
                dataProcCallback));
    }

    /**
     * Same chain as listMessageByConversationCode, with map as the business context.
     */
    @Override
    public void listMessageByTag(TagInfo tagInfo, Message message, int dataNum, FetchType fetchType, Map<String, Object> map, DataCallback<MessageResult> dataCallback) {
        DataCallback<MessageResult> dataProcCallback = new MessageDataCallbackHandle<MessageResult>(this.identifier,channelType,
                imageTextMessageManager,map,
                new MonitorCallback<>(channelType, MONITOR_POINT, "listMessageByTag", dataNum, dataCallback),
                new MessageResultFunc());
        messageService.listMessageByTag(tagInfo, message, dataNum, fetchType, map, new MessageWrapperThreadPoolCallback<>(
                dataProcCallback));
    }


    /**
     * The caller's callback goes to the service unwrapped: no monitor, data handle or thread-pool
     * callback.
     */
    @Override
    public void listMessageReceiverBrief(String conversationCode, List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Map<String, Object> bizContext, DataCallback<MessageReceiverBrief> dataCallback) {
        messageService.listMessageReceiverBrief(conversationCode, msgCodes, fetchStrategy, bizContext, dataCallback);
    }


    /**
     * Forwarded unwrapped, like listMessageReceiverBrief.
     */
    @Override
    public void listMessageReceiverDetail(String conversationCode, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> bizContext, DataCallback<MessageReceiverDetail> dataCallback) {
        messageService.listMessageReceiverDetail(conversationCode, msgCode, fetchStrategy, bizContext, dataCallback);
    }


    /**
     * A new MsgWrapperEventListener is built over dataComposeEventListenerList on each call; it is
     * given only that list, not eventListenerList.
     */
    @Override
    public void postEvent(Event event) {
        (new MsgWrapperEventListener(dataComposeEventListenerList)).onEvent(event);
    }

    /**
     * After the interceptors run, NewMessageSendErrorCallbackHandle receives the intercepted
     * message list and this facade, and wraps a data handle using ListMessageFunc around the
     * monitor and the caller's callback.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = {ResendMessageInterceptor.class})
    public void reSendMessage(List<Message> messageList, Map<String, Object> map, DataCallback<List<Message>> dataCallback) {
        Object [] vararg = new Object[]{messageList,map,dataCallback};

        try {
            for (IMethodInterceptor interceptor:(List<IMethodInterceptor>) getreSendMessageInterceptors()
                    ) {
                vararg = interceptor.intercept(vararg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageService.reSendMessage((List<Message>)vararg[0], (Map<String, Object>)vararg[1], new MessageWrapperThreadPoolCallback<>(
                //发送消息结果返回后处理
                new NewMessageSendErrorCallbackHandle(identifier, (List<Message>)vararg[0], channelType,this,
                        new MessageDataCallbackHandle<List<Message>>(identifier, channelType,imageTextMessageManager,(Map<String, Object>)vararg[1],
                                new MonitorCallback<>(channelType, MONITOR_POINT, "reSendMessage", (DataCallback<List<Message>>)vararg[2]),
                                new ListMessageFunc()))));
    }



    /**
     * Mirrors addEventListener. Removing the last data-compose listener unregisters eventListWrap.
     * Removing a plain listener unregisters it directly, even if it was never in
     * eventListenerList.
     */
    @Override
    public synchronized void removeEventListener(MessageService.EventListener eventListener) {
        if (eventListener != null) {
            if (eventListener instanceof MessageEventListenerWithDataCompose) {
                dataComposeEventListenerList.remove(eventListener);
                if (dataComposeEventListenerList.size() == 0) {
                    messageService.removeEventListener(eventListWrap);
                }
            } else {
                eventListenerList.remove(eventListener);
                messageService.removeEventListener(eventListener);
            }
            // Checked after the removal, so whichever listener is removed last also unregisters
            // mMessageOpenPointEvent.
            if (dataComposeEventListenerList.size() == 0 && eventListenerList.size() == 0) {
                messageService.removeEventListener(this.mMessageOpenPointEvent);
            }
        }
    }

    /**
     * Uses the same interceptor class as deleteMessage but its own list, built on first call.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = {ImageTextMessageInterceptor.class})
    public void revokeMessage(List<Message> messageList, Map<String, Object> map, DataCallback<Map<MsgCode, Boolean>> dataCallback) {
        Object [] vararg = new Object[]{messageList,map,dataCallback};

        try {
            for (IMethodInterceptor interceptor:(List<IMethodInterceptor>) getrevokeMessageInterceptors()
                    ) {
                vararg = interceptor.intercept(vararg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        messageService.revokeMessage((List<Message>)vararg[0], (Map<String, Object>)vararg[1],  new MessageWrapperThreadPoolCallback<>(
                new MonitorCallback<>(channelType, MONITOR_POINT, "revokeMessage", (DataCallback<Map<MsgCode, Boolean>>)vararg[2])));
    }


    /**
     * No interceptors or post-processing; only the monitor and thread-pool wrapping.
     */
    @Override
    public void searchMessage(SearchMessageRule searchMessageRule, Map<String, Object> bizContext, DataCallback<SearchMessageResult> dataCallback) {
        messageService.searchMessage(searchMessageRule, bizContext, new MessageWrapperThreadPoolCallback<>(
                new MonitorCallback<>(channelType, MONITOR_POINT, "searchMessage", dataCallback)));
    }


    /**
     * Unlike sendMessages, there are no interceptors, no send-before step and no send-error
     * handle, and the data handle gets a null business context instead of map.
     */
    @Override
    public void sendLocalMessages(List<SendMessageModel> msgList, Map<String, Object> map, DataCallback<List<Message>> dataCallback) {
        DataCallback<List<Message>> dataProcCallback = new MessageDataCallbackHandle<List<Message>>(identifier,channelType,
                imageTextMessageManager,null,
                new MonitorCallback<>(channelType, MONITOR_POINT, "sendLocalMessages", dataCallback),
                new ListMessageFunc());
        messageService.sendLocalMessages(msgList, map, new MessageWrapperThreadPoolCallback<>(
                dataProcCallback));
    }


    /**
     * Runs the interceptors, then hands the result to SendMessageOpenPointHelper. The service call
     * happens only when the helper invokes the lambda, with the list and map it supplies.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = {SendMessageInterceptor.class})
    public void sendMessages(List<SendMessageModel> msgList, Map<String, Object> map, DataCallback<List<Message>> dataCallback) {
        Object [] vararg = new Object[]{msgList,map,dataCallback};

        try {
            for (IMethodInterceptor interceptor:(List<IMethodInterceptor>) getsendMessagesInterceptors()
                    ) {
                vararg = interceptor.intercept(vararg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into locals because vararg is reassigned in the loop, so the lambda cannot
        // capture it.
        List<SendMessageModel> sendList = (List<SendMessageModel>) vararg[0];
        DataCallback<List<Message>> sendCallback = (DataCallback<List<Message>>) vararg[2];
        // The monitor still receives sendList, the list as it stood after the interceptors, even
        // when the helper passes msgList1 to the service.
        dealSendMessageBeforeAction(sendList, (Map<String, Object>) vararg[1], (msgList1, map1) -> {
            messageService.sendMessages(msgList1, map1, new MessageWrapperThreadPoolCallback<>(
                    //发送消息结果返回后处理
                    new NewMessageSendErrorCallbackHandle(identifier, channelType, msgList1,this,
                            new MessageDataCallbackHandle<List<Message>>(identifier, channelType,imageTextMessageManager,map1,
                                    new SendMessageMonitorCallBack<>(channelType, MONITOR_POINT, "sendMessages", sendList,sendCallback),
                                    new ListMessageFunc()))));
        });
    }


    /**
     * Goes through updateMessage, so its interceptors apply. A null list is rejected through
     * onError with a null code. An empty list is not rejected and leads to an update with no
     * entries.
     */
    @Override
    public void setMessageReaded(List<Message> messageList, Map<String, Object> map, DataCallback<List<Message>> dataCallback) {
        if (messageList == null) {
            if (dataCallback != null) {
                dataCallback.onError(null, "messages is empty", null);
            }
            return;
        }
        // Each message becomes one update keyed by its code and conversation code, setting
        // "selfState" to 1. A null element throws on getCode().
        List<MessageUpdateData> dataList = new ArrayList<>();
        for (Message message : messageList) {
            MessageUpdateData messageUpdateData = new MessageUpdateData();
            messageUpdateData.setCode(message.getCode());
            messageUpdateData.setConversationCode(message.getConversationCode());
            messageUpdateData.setUpdateValue("selfState", 1);
            dataList.add(messageUpdateData);
        }
        // The caller receives its own Message objects rather than the update data returned by the
        // service.
        updateMessage(dataList, map, new DataCallback<List<MessageUpdateData>>() {
            @Override
            public void onData(List<MessageUpdateData> data) {
                // The local objects change only after the update succeeds, so an error leaves
                // their selfState as it was.
                for (Message message1 : messageList) {
                    message1.setSelfState(1);
                }
                if (dataCallback != null) {
                    dataCallback.onData(messageList);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String msg, Object data) {
                if (dataCallback != null) {
                    dataCallback.onError(code, msg, data);
                }
            }
        });

    }


    /**
     * Only eventListWrap is torn down; listeners registered with messageService stay registered.
     */
    @Override
    public void unInit() {
        eventListWrap.unInit();
    }

    /**
     * Interceptors may replace the update list, the map or the callback. The result passes through
     * the monitor only.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = {UpdateMessageImageTextMessageInterceptor.class})
    public void updateMessage(List<MessageUpdateData> dataList, Map<String, Object> map, DataCallback<List<MessageUpdateData>> dataCallback) {
        Object [] vararg = new Object[]{dataList,map,dataCallback};
        try {
            for (IMethodInterceptor interceptor:(List<IMethodInterceptor>) getupdateMessageInterceptors()
                    ) {
                vararg = interceptor.intercept(vararg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageService.updateMessage((List<MessageUpdateData>)vararg[0], (Map<String, Object>)vararg[1], new MessageWrapperThreadPoolCallback<>(
                new MonitorCallback<>(channelType, MONITOR_POINT, "updateMessage", (DataCallback<List<MessageUpdateData>>)vararg[2])));
    }

    /**
     * Supplies this facade's identifier and channel type, so callers pass only the messages, the
     * extension map and the continuation.
     */
    private void dealSendMessageBeforeAction(List<SendMessageModel> list, Map<String, Object> ext, IMsgSendBeforeCallback callback) {
        SendMessageOpenPointHelper.dealSendMessageBeforeAction(identifier, channelType, list, ext, callback);
    }

    /**
     * Each list stays null until its method is first called, then holds one interceptor instance.
     * Being volatile, a list assigned by one thread is seen fully built by others.
     */
    public volatile java.util.List deleteMessageInterceptors;
    public volatile java.util.List reSendMessageInterceptors;
    public volatile java.util.List revokeMessageInterceptors;
    public volatile java.util.List sendMessagesInterceptors;
    public volatile java.util.List updateMessageInterceptors;
    /**
     * Builds the list for deleteMessage. Class.forName loads the interceptor by name, and
     * getConstructor requires a public constructor taking two Strings, called with getIdentifier()
     * and getType(). A failure propagates to deleteMessage, which catches it.
     */
    private java.util.List getdeleteMessageInterceptors() throws Exception{
          // The list is published only once its interceptor is added, so a failed construction
          // leaves the field null and a later call tries again.
          if(deleteMessageInterceptors == null){
                  java.lang.Class clz;
                  java.util.List list = new java.util.ArrayList();
                  clz = Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.ImageTextMessageInterceptor");
                  list.add(clz.getConstructor(java.lang.String.class, java.lang.String.class).newInstance(getIdentifier(), getType()));
                  deleteMessageInterceptors = list;
          }
          return deleteMessageInterceptors;
    }
    /**
     * Same construction for reSendMessage, using ResendMessageInterceptor.
     */
    private java.util.List getreSendMessageInterceptors() throws Exception{
          if(reSendMessageInterceptors == null){
                  java.lang.Class clz;
                  java.util.List list = new java.util.ArrayList();
                  clz = Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.ResendMessageInterceptor");
                  list.add(clz.getConstructor(java.lang.String.class, java.lang.String.class).newInstance(getIdentifier(), getType()));
                  reSendMessageInterceptors = list;
          }
          return reSendMessageInterceptors;
    }
    /**
     * Same construction for revokeMessage, building a separate ImageTextMessageInterceptor
     * instance from the one used by deleteMessage.
     */
    private java.util.List getrevokeMessageInterceptors() throws Exception{
          if(revokeMessageInterceptors == null){
                  java.lang.Class clz;
                  java.util.List list = new java.util.ArrayList();
                  clz = Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.ImageTextMessageInterceptor");
                  list.add(clz.getConstructor(java.lang.String.class, java.lang.String.class).newInstance(getIdentifier(), getType()));
                  revokeMessageInterceptors = list;
          }
          return revokeMessageInterceptors;
    }
    /**
     * Same construction for sendMessages, using SendMessageInterceptor.
     */
    private java.util.List getsendMessagesInterceptors() throws Exception{
          if(sendMessagesInterceptors == null){
                  java.lang.Class clz;
                  java.util.List list = new java.util.ArrayList();
                  clz = Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.SendMessageInterceptor");
                  list.add(clz.getConstructor(java.lang.String.class, java.lang.String.class).newInstance(getIdentifier(), getType()));
                  sendMessagesInterceptors = list;
          }
          return sendMessagesInterceptors;
    }
    /**
     * Same construction for updateMessage, which setMessageReaded also reaches.
     */
    private java.util.List getupdateMessageInterceptors() throws Exception{
          if(updateMessageInterceptors == null){
                  java.lang.Class clz;
                  java.util.List list = new java.util.ArrayList();
                  clz = Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.UpdateMessageImageTextMessageInterceptor");
                  list.add(clz.getConstructor(java.lang.String.class, java.lang.String.class).newInstance(getIdentifier(), getType()));
                  updateMessageInterceptors = list;
          }
          return updateMessageInterceptors;
    }
}
