/*
 * Keeps the ordered, in-memory message list of one conversation, optionally narrowed to one tag,
 * and reports its changes to the outside event listener. Loads start from preloadMessage, loadInit
 * or loadSpecificRangeMessage, page through the message service, and reach the list through
 * dealOnLoadData and handleDataPostEvent, which may chain further older pages. The nested listener
 * turns service notifications into list changes and events. Most work is posted to mScheduler;
 * mLoadingDataFlag guards against overlapping loads, and mLostPartFetchNewMessage marks a list
 * anchored away from the newest messages, which suspends live arrivals. onStart registers the
 * listener and hooks; onDestroy removes them.
 */
package com.taobao.message.chat.component.messageflow.dp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageFilterByTargetHook;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageMergeHook;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageStatusHandle;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageViewMapHook;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description :UI数据处理
 */
public class MessageDataProvider extends ListDataProvider<Message> {

    public static final String TAG = "MessageDataProvider.";
    /**
     * Default for mSmartLoadSize until loadInit or loadSpecificRangeMessage store the caller's
     * page size.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Reset modes passed through loadMessage into event.arg1 and into handleDataPostEvent: 0 keeps
     * the current data, while 1 and 2 clear it just before the new page is merged.
     */
    public static final int TYPE_NONE_RESET = 0;
    /**
     * Used by initReload and smartReload, which load from the newest end; handleDataPostEvent also
     * clears mLostPartFetchNewMessage in this mode.
     */
    public static final int TYPE_RESET_FROM_INIT = 1;
    /**
     * Used by reload; the data is cleared but mLostPartFetchNewMessage stays set because the page
     * is still anchored at a cursor.
     */
    public static final int TYPE_RESET_FROM_CURSOR = 2;
    public static final int READ_STATUS_CORRECTING_SIZE = 10;
    /**
     * Its code scopes every list query, filters conversation-wide delete notifications, and feeds
     * the monitor and trace calls.
     */
    public Conversation conversation;
    /**
     * Null means no listener is registered; onStart registers one at most once and onDestroy
     * unregisters it and nulls it again.
     */
    public MessageService.EventListener messageEventListener;
    /**
     * Built in the constructor and added to the parent's hook chain in onStart.
     */
    public MessageFilterByTargetHook messageHook;
    /**
     * Parsed once when the class loads, from the config entry "MsgCutOffTimeStamp";
     * getValidTimeStamp reads a cut-off send time from it by conversation type.
     */
    public static JSONObject sCutOffStampMapping = JSON.parseObject(ConfigCenterManager.getDataConfig("MsgCutOffTimeStamp", ""));
    /**
     * Started and stopped with the provider, but unlike the other hooks it is never added through
     * addDataProviderHook.
     */
    public MessageViewMapHook mMessageViewMapHook;
    /**
     * Besides acting as a data provider hook, handleDataPostEvent asks it whether merged items
     * need another page, and getMergeMessage delegates to it.
     */
    public MessageMergeHook mergeHook;
    /**
     * Looked up from GlobalContainer under the key type + "bcContentEmpty"; when absent, onStart
     * and onDestroy skip it.
     */
    public IDataProviderHook bcContentEmpty;
    //加载UI结束的标志位
    public AtomicBoolean isPreLoadComplete = new AtomicBoolean(false);
    // 数据已处理但还没有监听者
    public AtomicBoolean isPreLoadOnDataComplete = new AtomicBoolean(false);
    /**
     * Resolved in the constructor; while it is null, setMessageReaded, remove and every service
     * query do nothing.
     */
    public IMessageServiceFacade messageService = null;
    /**
     * Set through skipMerge; when true, getCursor takes the parent's getOldData/getNewData instead
     * of scanning merged children.
     */
    public boolean mSkipMergeFlag = false;
    /**
     * Set once a load is anchored at a message code; only then does getCursor return the newest
     * message for FetchTypeNew.
     */
    public boolean mRangeFlag = false;
    /**
     * Makes onStart a no-op until onDestroy resets it.
     */
    public boolean isStart = false;
    /**
     * Counts loadMessage calls issued by the private loadMoreAsync since the public overload last
     * reset it; fetching stops at 3.
     */
    public int retryCount = 0;
    /**
     * mSmartLoadSize and mSmartLoadExtInfo are remembered for initReload, reload and smartReload,
     * which run without caller arguments.
     */
    public int mSmartLoadSize = PAGE_SIZE;
    public Map<String, Object> mSmartLoadExtInfo;

    /**
     * Marks messages read together with the children merged under viewMap "messageList". Empty
     * input reports an error to the callback; without a service the callback is never called.
     */
    public void setMessageReaded(List<Message> messages, DataCallback<List<Message>> callback){
        if(CollectionUtil.isEmpty(messages)){
            if(callback != null){
                callback.onError(null,"messages is null",null);
            }
            return;
        }
        List<Message> messageList = new ArrayList<>();
        for(Message message : messages){
            messageList.add(message);
            // Only one level of children is added, unlike getAlldeleteMessageRecurse, which walks
            // every depth.
            if(message.getViewMap().get("messageList") !=null){
                List<Message> childMessages = (List<Message>) message.getViewMap().get("messageList");
                messageList.addAll(childMessages);
            }
        }
        if(messageService != null){
            messageService.setMessageReaded(messageList, null, callback);
        }
    }

    /**
     * Each callback hops onto mScheduler before it touches the list, so notification changes are
     * ordered with the load paths that also run there.
     */
    public class MessageEventListener implements MessageEventListenerWithDataCompose {

        /**
         * Private constructor; onStart is the only place that creates an instance.
         */
        private MessageEventListener() {
        }

        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> conversationMessage) {
            // Null or empty batches return before anything is scheduled.
            if (CollectionUtil.isEmpty(conversationMessage)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    for (NtfDeleteConversationMessage ntf : conversationMessage) {
                        // Only notifications for this provider's conversation code clear the list.
                        if (TextUtils.equals(ntf.getConversationCode(), conversation.getConversationCode())) {
                            Event<List<Message>> event = Event.obtain(MessageConstant.Event.MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE,null ,conversation.getConversationIdentifier());
                            List<Message> dataList = new ArrayList<>();
                            // The list is copied into event.arg3 before clearData, so the listener
                            // still receives the items that were removed.
                            dataList.addAll(getObservableList());
                            event.arg3 = dataList;
                            clearData();
                            if (mOutEventListener != null) {
                                mOutEventListener.onEvent(event);
                            }
                        }

                    }
                }
            });
        }

        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> messageReadStatusList) {
            // Empty batches return before anything is scheduled.
            if (CollectionUtil.isEmpty(messageReadStatusList)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // Read states are ignored while the list is anchored away from the newest
                    // messages.
                    if (mLostPartFetchNewMessage) {
                        return;
                    }
                    Map<MsgCode, Message> id2ItemMap = getId2ItemMap();
                    if (id2ItemMap == null) {
                        return;
                    }
                    List<Message> correctedList = new ArrayList<>();
                    // The receiver state is set on the listed instance itself; codes not in the
                    // list are skipped, and updateExistDataFromMessage then re-adds only messages
                    // that are already present.
                    for (NtfMessageReadState cursorCode : messageReadStatusList) {
                        Message message = id2ItemMap.get(cursorCode.getCode());
                        if (message != null) {
                            message.setReceiverState(cursorCode.getState());
                            correctedList.add(message);
                        }
                    }
                    updateExistDataFromMessage(FetchType.FetchTypeOld, correctedList);
                    postUpdateMessageEvent(correctedList);
                }
            });
        }

        /**
         * When mTag is non-empty, messages whose tag list lacks it are dropped. Example: with mTag
         * "a", messages tagged [a, b], null and [c] leave only the first. Kept messages are marked
         * arriveTag in localExt, appended as FetchTypeNew, and announced with an add event, even
         * when none survived the filter.
         */
        private void onMessageArriveImpl(List<Message> messages) {
            MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                    .point(4004)
                    .ext("arrive", "1", "lostPartFetchNewMessage", String.valueOf(mLostPartFetchNewMessage), "tag", mTag)
                    .build());
            // Arrivals are dropped while the list is anchored at a cursor, so new messages are not
            // appended to a list that lacks the messages between.
            if (mLostPartFetchNewMessage) {
                return;
            }
            // One trace node is opened per arrival batch, and its id is copied into every kept
            // message's viewMap.
            String linkTraceId = LinkMonitorManager.getInstance(mIdentifier).addStartNode("imMsgReceive", null, new CountInfo("imMsgReceive"));
            List<Message> filterMessages = new ArrayList<>();
            for (Message msg : messages) {
                if (!TextUtils.isEmpty(mTag) && (msg.getTag() == null || !msg.getTag().contains(mTag))) {
                    continue;
                }
                msg.getLocalExt().put("arriveTag", true);
                if (!TextUtils.isEmpty(linkTraceId)) {
                    msg.getViewMap().put("linkTraceId", linkTraceId);
                }

                filterMessages.add(msg);
            }

            Event<List<Message>> event = new Event<List<Message>>();
            event.content = filterMessages;
            updateDataFromEvent(FetchType.FetchTypeNew, event);
            postAddMessageEvent(filterMessages);
        }

        @Override
        public void onMessageArrive(final List<Message> messages) {
            MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                    .point(4008)
                    .ext("size", String.valueOf(CollectionUtil.isEmpty(messages) ? 0 : messages.size()))
                    .build());
            // With a load hook, the hook gets a copy of the batch, and the list that its callback
            // returns is what gets applied, on the scheduler.
            if (getIMessageLoadHook() != null) {
                getIMessageLoadHook().arriveMessageAfter(conversation, new HashMap<String, Object>(), null, new ArrayList<>(messages), new IMessageResPreLoadCallBack() {
                    @Override
                    public void onMessageResLoadComplete(final List<Message> messages) {
                        mScheduler.run(new BaseRunnable() {
                            @Override
                            public void execute() {
                                onMessageArriveImpl(messages);
                            }
                        });
                    }
                });
            } else {
                // Without a hook the batch is applied as delivered.
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        onMessageArriveImpl(messages);
                    }
                });
            }

        }

        @Override
        public void onMessageSend(List<SendMessageProgress> sendMessages) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // Null returns inside the scheduled task; an empty batch makes no change and
                    // posts no event.
                    if (sendMessages == null) {
                        return;
                    }
                    List<Message> needAddList = new ArrayList<>();
                    List<SendMessageProgress> needUpdateProgressList = new ArrayList<>();
                    // Codes already in the list are progress updates for known messages; unknown
                    // codes are new outgoing messages.
                    for (SendMessageProgress messageProgress : sendMessages) {
                        if (getId2ItemMap().containsKey(messageProgress.getMessage().getCode())) {
                            needUpdateProgressList.add(messageProgress);
                        } else {
                            needAddList.add(messageProgress.getMessage());
                        }
                    }
                    if (needAddList.size() > 0) {
                        // New outgoing messages are not appended while the list is anchored away
                        // from the newest.
                        if (!mLostPartFetchNewMessage) {
                            Event<List<Message>> event = new Event<List<Message>>();
                            event.content = needAddList;
                            updateDataFromEvent(FetchType.FetchTypeNew, event);
                            postAddMessageEvent(needAddList);
                        }
                    }
                    //更新发送中的状态&上传进度
                    if (needUpdateProgressList.size() > 0) {
                        for (SendMessageProgress messageProgress : needUpdateProgressList) {
                            // Statuses other than 0 and 13 update status and progress in place and
                            // post an upload event without reordering; 0 and 13 re-insert the
                            // message through updateDataFromEvent so its position is recomputed.
                            if (messageProgress.getMessage().getStatus() != 0 && messageProgress.getMessage().getStatus() != 13) {
                                MessageStatusHandle.updateMessageStatus(getId2ItemMap(), messageProgress.getMessage().getCode(), messageProgress.getMessage().getStatus(), messageProgress.getProgress());
                                postUploadEvent(messageProgress.getMessage(), messageProgress.getProgress());
                            } else {
                                //状态改变需要重新排序
                                Event<List<Message>> event = new Event<List<Message>>();
                                event.content = Collections.singletonList(messageProgress.getMessage());
                                updateDataFromEvent(FetchType.FetchTypeOld, event);
                                postUpdateMessageEvent(Collections.singletonList(messageProgress.getMessage()));
                            }
                        }
                    }

                }
            });
        }

        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> messageUpdate) {
            // Empty batches return before anything is scheduled.
            if (CollectionUtil.isEmpty(messageUpdate)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // The oldest-side cursor is taken before the loop, so the comparison uses the
                    // list as it stood before these updates.
                    Message cursor = getCursor(FetchType.FetchTypeOld);
                    List<NtfMessageUpdate> leftList = new ArrayList<>();
                    List<Message> correctedList = new ArrayList<>();
                    for (NtfMessageUpdate update : messageUpdate) {
                        // Only messages already in the list take part; the rest of the batch is
                        // ignored.
                        if (!getId2ItemMap().containsKey(update.getMessage().getCode())) { //非当前的sdk 元素不更新
                            continue;
                        }
                        // A changed sendTime moves the message. When anchored away from the
                        // newest, the list is reloaded around its cursor; when the moved message
                        // is the cursor itself, the whole list reloads from the newest end. Either
                        // case stops the scan.
                        if (update.getDelta() != null && update.getDelta().containsKey("sendTime")) {
                            MessageLog.e("messageUILoad", "sendTimeChanged");
                            if (mLostPartFetchNewMessage) {
                                reload(FetchType.FetchTypeOld);
                                break;
                            }
                            if (update.getMessage().equals(cursor)) {
                                initReload();
                                break;
                            }
                            // Other moved messages are collected and re-sorted together after the
                            // loop.
                            correctedList.add(update.getMessage());
                        } else {
                            // Updates without a sendTime change are kept for an in-place refresh.
                            leftList.add(update);
                        }
                    }
                    //发送时间变化的数据要按照时间重新排序
                    if (!CollectionUtil.isEmpty(correctedList)) {
                        mDataManager.updateDataStrict(correctedList, FetchType.FetchTypeNew);
                    }
                    // While anchored, the non-moving updates are not applied and no event is
                    // posted.
                    if (mLostPartFetchNewMessage) {
                        return;
                    }
                    List<Message> messageList = new ArrayList<>();
                    for (NtfMessageUpdate update : leftList) {
                        messageList.add(update.getMessage());
                    }
                    Event<List<Message>> event = new Event<>();
                    event.content = messageList;
                    // Only messages still in the list are refreshed; an update carrying status 1
                    // removes its message instead.
                    updateExistDataFromMessage(FetchType.FetchTypeOld, messageList);
                    postUpdateMessageEvent(messageList);
                }
            });

        }

        @Override
        public void onMessageDeleteByTag(List<TagInfo> conversationCode) {
            // Debug builds throw; other builds ignore tag-wide deletions.
            if(Env.isDebug()){
                throw new RuntimeException(" onMessageDeleteByTag  db  not impl ");
            }
        }

        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> conversationCode) {
            // Only null is rejected here; an empty list still schedules a task that posts an empty
            // update event.
            if (conversationCode == null) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    List<Message> messageList = new ArrayList<>();
                    Map<MsgCode, Message> id2ItemMap = getId2ItemMap();
                    if (id2ItemMap != null) {
                        // Each matching listed message is marked status 1 and removed; an update
                        // event follows even when nothing matched.
                        for (NtfMessageStatusUpdate delete : conversationCode) {
                            Message temp = id2ItemMap.get(delete.getCode());
                            if (temp != null) {
                                temp.setStatus(1);
                                messageList.add(temp);
                            }
                        }
                        if (messageList.size() > 0) {
                            removeDataList(messageList);
                        }
                    }
                    postUpdateMessageEvent(messageList);
                }
            });

        }

        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> messageRevoke) {
            // Empty batches return before anything is scheduled.
            if (CollectionUtil.isEmpty(messageRevoke)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // Revokes are ignored while the list is anchored away from the newest.
                    if (mLostPartFetchNewMessage) {
                        return;
                    }
                    Map<MsgCode, Message> id2ItemMap = getId2ItemMap();
                    if (id2ItemMap == null) {
                        return;
                    }
                    List<Message> correctedList = new ArrayList<>();
                    // Matching listed messages get status 2 in place and are re-added so observers
                    // see the change; unknown codes are skipped.
                    for (NtfMessageStatusUpdate update : messageRevoke) {
                        Message message = id2ItemMap.get(update.getCode());
                        if (message != null) {
                            message.setStatus(2);
                            correctedList.add(message);
                        }
                    }
                    updateExistDataFromMessage(FetchType.FetchTypeOld, correctedList);
                    postUpdateMessageEvent(correctedList);
                }
            });
        }
    }

    private void handleLikeMesssage() {

    }

    public MessageDataProvider(Comparator<Message> comparator, String identifier, String type, TimeScheduler mScheduler, Conversation conversation, String tag, long mValidTimeStamp) {
        // Messages are keyed by their MsgCode, which is what getId2ItemMap and getDataById look up
        // by.
        super(message -> message.getCode(), comparator, identifier, mScheduler);
        this.mType = type;
        this.conversation = conversation;
        this.mScheduler = mScheduler;
        // Parent configuration values are set before any hook is created.
        replaceFlag(TYPE_RESET_FROM_CURSOR);
        setAppendNewMode(1);
        this.mTag = tag;
        this.mValidTimeStamp = mValidTimeStamp;
        // The hooks are created here but join the parent's hook chain only in onStart.
        messageHook = new MessageFilterByTargetHook(conversation);
        mMessageViewMapHook = new MessageViewMapHook(identifier, type, this, conversation);
        mergeHook = new MessageMergeHook(mType, this, conversation);
        // The facade and the bcContentEmpty hook are fetched from GlobalContainer by identifier
        // and type.
        messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getMessageService();
        bcContentEmpty = GlobalContainer.getInstance().get(IDataProviderHook.class, identifier, type + "bcContentEmpty");
    }

    @Override
    public void onStart() {
        // A second call before onDestroy returns at once, so hooks are never added twice.
        if (isStart) {
            return;
        }
        super.onStart();
        // The listener is registered only when none exists and a service is present.
        if (messageEventListener == null && messageService != null) {
            MessageEventListener listener = new MessageEventListener();
            messageEventListener = listener;
            messageService.addEventListener(listener);
        }
        // Hooks are added to the parent's chain in the order messageHook, mergeHook,
        // bcContentEmpty, each started right after it is added.
        if (messageHook != null) {
            addDataProviderHook(messageHook);
            messageHook.onStart();
        }
        if (mergeHook != null) {
            addDataProviderHook(mergeHook);
            mergeHook.onStart();
        }
        if (bcContentEmpty != null) {
            addDataProviderHook(bcContentEmpty);
            bcContentEmpty.onStart();
        }
        if (mMessageViewMapHook != null) {
            mMessageViewMapHook.onStart();
        }
        isStart = true;
    }

    @Override
    public void onDestroy() {
        // Undoes onStart: unregisters the listener, stops each hook before removing it, and drops
        // the load hook.
        super.onDestroy();
        if (messageEventListener != null) {
            if (messageService != null) {
                messageService.removeEventListener(messageEventListener);
            }
            messageEventListener = null;
        }
        if (messageHook != null) {
            messageHook.onStop();
            removeDataProviderHook(messageHook);
        }
        if (mergeHook != null) {
            mergeHook.onStop();
            removeDataProviderHook(mergeHook);
        }
        if (bcContentEmpty != null) {
            bcContentEmpty.onStop();
            removeDataProviderHook(bcContentEmpty);
        }

        if (mMessageViewMapHook != null) {
            mMessageViewMapHook.onStop();
        }
        removeMessageLoadHook();
        // Clearing both preload flags makes checkInitFinish fetch again after the next onStart
        // instead of replaying old data.
        isPreLoadComplete.set(false);
        isPreLoadOnDataComplete.set(false);
        isStart = false;


    }

    /**
     * Returns true when the list already holds data and a preload has finished. Example: a preload
     * stored 15 messages before the UI attached, so a later loadInit replays those 15 instead of
     * fetching. With a listener present, the whole list is reposted as a load event with arg1 0
     * and arg2 true; without one, the method still returns true but posts nothing.
     */
    private boolean checkInitFinish(int pageSize) {
        if (mDataManager.getDataCount() > 0 && isPreLoadComplete.get()) {
            MessageLog.e("messageUILoad", "preloadMessage  is load finish ");
            if (mOutEventListener != null) {
                MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                        .point(4004)
                        .ext("isPreload", String.valueOf(true))
                        .build());
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        Event<List<Message>> event = new Event<>();
                        event.type = "event_type_message_load";
                        event.content = getListData();

                        event.arg1 = 0;
                        event.arg2 = true;
                        MessageLog.e("messageUILoad", "ui callback ");
                        if (mOutEventListener != null) {
                            mOutEventListener.onEvent(event);
                        }
                    }
                });
                // checkLoadIsAllFinish posts the all-finish event only when the last load reported
                // no more data.
                checkLoadIsAllFinish(pageSize, mDataManager.getDataCount());
            }


            return true;
        }
        return false;
    }

    public void preloadMessage(final FetchType fetchType, final int pageSize, final Map<String, Object> extInfo, final MsgCode cursorMessageCode) {
        MessageLog.e(TAG, " call preloadMessage ");
        // Runs on the scheduler, skips when a load is already running, and replays finished data
        // through checkInitFinish.
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(5)
                        .point(5002)
                        .build());
                MessageLog.e("BaseRunnable", " mScheduler start preloadMessage ");
                if (mLoadingDataFlag) {
                    MessageLog.e("BaseRunnable", " preloadMessage return ");
                    return;
                }
                if (checkInitFinish(pageSize)) {
                    // Releases the guard, since a replay does not start a real load.
                    mLoadingDataFlag = false;
                    return;
                }
                // Without a cursor code this path sets the guard itself and loads the newest page;
                // with one it hands off to loadInit, which sets the guard inside its own task.
                if (cursorMessageCode == null) {
                    mLoadingDataFlag = true;
                    loadMessage(fetchType, pageSize, extInfo, null,TYPE_NONE_RESET);
                } else {
                    loadInit(fetchType, pageSize, extInfo, cursorMessageCode);
                }
            }
        });
    }

    /**
     * Shorthand for a load from the newest end, with no cursor message code.
     */
    public void loadInit(final FetchType fetchType, final int pageSize, final Map<String, Object> extInfo) {
        loadInit(fetchType, pageSize, extInfo, null);
    }

    public void loadInit(final FetchType fetchType, final int pageSize, final Map<String, Object> extInfo, final MsgCode cursorMessageCode) {
        // Stored for reloads that later run without arguments.
        mSmartLoadSize = pageSize;
        mSmartLoadExtInfo = extInfo;
        if (checkInitFinish(pageSize)) {
            return;
        }
        // A cursor code marks the list as anchored before the task is even scheduled, so live
        // arrivals are ignored from this point on.
        if (cursorMessageCode != null) {
            mLostPartFetchNewMessage = true;
        }
        MessageLog.e(TAG, " start loadInit  ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                // A second loadInit or preload that arrives while one is running is dropped rather
                // than queued.
                if (mLoadingDataFlag) {
                    MessageLog.e("BaseRunnable", " loadInit return ");
                    return;
                }
                mLoadingDataFlag = true;
                if (cursorMessageCode != null) {
                    // Range mode lets getCursor choose the newest end for FetchTypeNew later.
                    mRangeFlag = true;
                    loadCodeCursorMessage(cursorMessageCode, fetchType, pageSize, extInfo);
                } else {
                    loadMessage(fetchType, pageSize, extInfo, null, TYPE_NONE_RESET);
                }
            }
        });
    }

    /**
     * Tops up a page anchored at a cursor. A list already of pageSize or more is returned as is;
     * otherwise up to pageSize older messages before the cursor are fetched and prepended.
     * Example: pageSize 15 and a list of the cursor plus 4 newer messages; up to 15 older ones go
     * in front, giving older, cursor, newer. Nothing is called back when the service is null.
     */
    private void tryAppendOldDataInit(final int pageSize, final Message cursor, final List<Message> messages, final DataCallback<List<Message>> callback) {
        if (messages.size() >= pageSize) {
            callback.onData(messages);
            callback.onComplete();
            return;
        }
        if (messageService != null) {
            Map<String, Object> config = new HashMap<>();
            config.put("need_report_message_first", false);
            config.put("needComposeData", true);
            listMessageByConversationCodeOrTag(conversation.getConversationCode(), cursor, pageSize, FetchType.FetchTypeOld, config, new DataCallback<MessageResult>() {
                // The linked set removes duplicates across several onData batches while keeping
                // their arrival order.
                private Set<Message> mergeMessageSet = Collections.synchronizedSet(new LinkedHashSet<Message>());


                @Override
                public void onComplete() {
                    MessageLog.e(TAG, "finish tryAppendOldDataInit");
                    if (mergeMessageSet != null) {
                        // Older messages go in at index 0 so they come before the cursor; for an
                        // empty list the two branches give the same result.
                        if (messages.size() > 0) {
                            messages.addAll(0, mergeMessageSet);
                        } else {
                            messages.addAll(mergeMessageSet);
                        }
                    }
                    if (callback != null) {
                        callback.onData(messages);
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String error, String message, Object obj) {
                    if (callback != null) {
                        callback.onError(error, message, obj);
                    }
                }

                @Override
                public void onData(MessageResult messageResult) {
                    mergeMessageSet.addAll(messageResult.getData());
                }
            });

        }
    }

    /**
     * Posts the topped-up list as a FetchTypeOld load event, with hasMore true when it fills a
     * page, then releases the loading guard. The messages list is changed in place by
     * tryAppendOldDataInit, so the event carries it directly.
     */
    private void tryAppendOldDataInitAndPost(final int pageSize, final Message cursor, final List<Message> messages) {
        tryAppendOldDataInit(pageSize, cursor, messages, new DataCallback<List<Message>>() {
            private List<Message> lastResult;

            @Override
            public void onComplete() {
                if(lastResult == null){
                    lastResult = new ArrayList<>();
                    lastResult.add(cursor);
                }
                Event<List<Message>> event = new Event<>();
                event.type = "event_type_message_load";
                event.content = messages;
                handleDataPostEvent(pageSize, FetchType.FetchTypeOld, event, messages.size() >= pageSize);
                mLoadingDataFlag = false;
            }

            @Override
            public void onError(String error, String message, Object obj) {
                // On failure only the cursor is posted, so the anchored message still shows; with
                // one item hasMore stays false unless pageSize is 1 or less.
                MessageLog.e(TAG, "MessageDataProvider errorMsg = " + message + " errorObj = " + JSON.toJSONString(obj));
                mLoadingDataFlag = false;
                Event<List<Message>> event = new Event<>();
                event.type = "event_type_message_load";
                List<Message> fakeList = new ArrayList<>();
                fakeList.add(cursor);
                event.content = fakeList;
                handleDataPostEvent(pageSize, FetchType.FetchTypeOld, event, fakeList.size() >= pageSize);
            }

            @Override
            public void onData(List<Message> messages) {
                lastResult = messages;
            }
        });
    }

    /**
     * 先查定位消息，查不到时退回普通加载
     */
    private void loadCodeCursorMessage(final MsgCode msgCode, final FetchType fetchType, final int pageSize, Map<String, Object> extInfo) {
        // Looks up the anchor message by conversation and code, then either loads around it or
        // falls back to the newest page.
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "loadCodeCursorMessage: " + msgCode.toString());
        }
        if (messageService != null) {
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCid(conversation.getConversationCode());
            msgLocate.setCode(msgCode);
            // When the caller passed a map, needComposeData is written into that same map.
            if (extInfo == null) {
                extInfo = new HashMap<>();
            }
            extInfo.put("needComposeData", true);
            final Map<String, Object> finalExtInfo = extInfo;
            messageService.listMessageByMessageCode(Collections.singletonList(msgLocate), extInfo, new DataCallback<List<Message>>() {

                private List<Message> lastResult;

                @Override
                public void onComplete() {
                    MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                            .point(4002)
                            .build());
                    // Exactly one match is needed. A match with status 1, or with status 2 while
                    // the sampling switch is on, is not used as an anchor: the newest page loads
                    // instead and a cursor-lost event is posted. Any other match anchors
                    // loadMessageInit.
                    if (lastResult != null && lastResult.size() == 1) {
                        if (lastResult.get(0).getStatus() == 1 || (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "useLostInitMessageTips", 10000L)
                                && lastResult.get(0).getStatus() == 2)) {
                            postCursotDemoteEvent(msgCode, "onComplete_status|" + lastResult.get(0).getStatus());
                            loadMessage(FetchType.FetchTypeOld, pageSize, finalExtInfo, null,TYPE_NONE_RESET);
                        } else {
                            loadMessageInit(fetchType, pageSize, finalExtInfo, lastResult.get(0));
                        }
                    } else {
                        // Zero or several matches also fall back to the newest page.
                        postCursotDemoteEvent(msgCode, "onComplete_size|" + (lastResult == null ? 0 : lastResult.size()));
                        loadMessage(FetchType.FetchTypeOld, pageSize, finalExtInfo, null,TYPE_NONE_RESET);
                    }
                    // Set true on every completion path, whichever branch ran.
                    isPreLoadComplete.getAndSet(true);
                }


                @Override
                public void onError(String error, String message, Object obj) {
                    // On lookup failure the newest page loads, the preload flag is cleared, and a
                    // cursor-lost event is posted.
                    loadMessage(FetchType.FetchTypeOld, pageSize, finalExtInfo, null,TYPE_NONE_RESET);
                    isPreLoadComplete.set(false);
                    postCursotDemoteEvent(msgCode, "onComplete");
                }

                @Override
                public void onData(List<Message> messages) {
                    lastResult = messages;
                }
            });

        }
    }

    /**
     * 定位中间的时候的init
     *
     * @param fetchType
     * @param pageSize
     * @param cursor
     */
    private void loadMessageInit(final FetchType fetchType, final int pageSize, Map<String, Object> extInfo, final Message cursor) {
        MessageLog.e("MessageDataProvider.MessageLink.", "start loadMessage#" + fetchType + ", cursor:"+ (cursor == null ? "null" : cursor.getCode())
                + "convCode:" + conversation.getConversationCode());
        // Fetches up to pageSize messages from the cursor in the requested direction, then builds
        // cursor-first-then-results and passes it on for an older-side top-up. Example:
        // FetchTypeNew with pageSize 15 returns 6 newer messages; 7 is below 15, so older messages
        // are fetched and prepended.
        if (messageService != null) {
            Map<String, Object> config = new HashMap<>();
            if (extInfo != null) {
                config.putAll(extInfo);
            }
            // The fetched page is merged before anything is posted, so the first-message report is
            // turned off.
            config.put("need_report_message_first", false);
            config.put("needComposeData", true);
            listMessageByConversationCodeOrTag(conversation.getConversationCode(), cursor, pageSize, fetchType, config, new DataCallback<MessageResult>() {
                private Set<Message> mergeMessageSet = Collections.synchronizedSet(new LinkedHashSet<Message>());

                @Override
                public void onComplete() {
                    List<Message> messages = new ArrayList<>();
                    messages.add(cursor);

                    if (mergeMessageSet != null) {
                        messages.addAll(mergeMessageSet);
                    }
                    tryAppendOldDataInitAndPost(pageSize, cursor, messages);
                }

                @Override
                public void onError(String error, String message, Object obj) {
                    MessageLog.e(TAG, "MessageDataProvider errorMsg = " + message + " errorObj = " + JSON.toJSONString(obj));
                    Event<List<Message>> event = new Event<>();
                    event.type = "event_type_message_load";
                    List<Message> fakeList = new ArrayList<Message>();
                    fakeList.add(cursor);
                    event.content = fakeList;
                    // Failure posts the cursor alone and releases the loading guard.
                    handleDataPostEvent(pageSize, FetchType.FetchTypeOld, event, fakeList.size() >= pageSize);
                    mLoadingDataFlag = false;
                }

                @Override
                public void onData(MessageResult messageResult) {
                    mergeMessageSet.addAll(messageResult.getData());
                }
            });
        }

    }



    /**
     * Core page fetch. A null cursor means a first-screen load whose batches are posted as they
     * arrive; with a cursor, batches are gathered and applied once the fetch completes. flag
     * travels into the posted event as arg1 and selects the reset mode.
     */
    private void loadMessage(final FetchType fetchType, final int pageSize, Map<String,
            Object> extInfo, final Message cursor,final int flag) {
        Map<String, Object> config = new HashMap<>();
        MessageLog.e("messageUILoad", " start loadMessage " + conversation.getConversationCode() + " " + mIdentifier);
        config.put("new_conversation", conversation);
        config.put("need_report_message_first", false);
        config.put("needComposeData", true);
        // Reuses the load trace node when one already exists, timed from this call; its id goes
        // into the query config.
        String linkTraceId = LinkMonitorManager.getInstance(mIdentifier).addStartNodeIfNotExist("imMsgLoad", MessageMonitorHelper.getMonitorInfoMap(conversation.getConversationIdentifier().getTarget().getTargetId(), conversation.getConversationIdentifier().getBizType(), conversation.getConversationCode(), pageSize), new CountInfo(SystemClock.uptimeMillis(), "performance"));
        config.put("linkTraceId", linkTraceId);
        Message customCursor = null;
        // The load hook may replace the cursor; because everything below branches on
        // realFetchCursor, a hook cursor turns a first-screen load into a paged one.
        if (getIMessageLoadHook() != null) {
            customCursor = getIMessageLoadHook().customCursor(conversation, cursor, getObservableList());
        }
        final Message realFetchCursor = customCursor != null ? customCursor : cursor;
            if (messageService != null) {
                listMessageByConversationCodeOrTag(conversation.getConversationCode(),
                        realFetchCursor, pageSize, fetchType, config, new DataCallback<MessageResult>() {
                            long start = SystemClock.uptimeMillis();
                            private boolean isFirst = true;
                            private long firstOnDataTime = 0;
                            // The linked set removes duplicates across batches while keeping their
                            // order for the final hand-over.
                            private Set<Message> mMessageHashSet = Collections.synchronizedSet(new LinkedHashSet<Message>());

                            @Override
                            public void onComplete() {
                                // The union of all batches is passed on; first-screen loads have
                                // already posted them, so this step mostly finishes bookkeeping.
                                doLoadMessageAfter(start, new ArrayList<>(mMessageHashSet),
                                        pageSize, flag, realFetchCursor, fetchType);
                                // Only first-screen loads mark the preload as done.
                                if (realFetchCursor == null) {
                                    isPreLoadComplete.getAndSet(true);
                                }
                                if (Env.isDebug()) {
                                    MessageLog.e("messageUILoad", "****load Complete  use time is " + (SystemClock.uptimeMillis() - start) + "  " + mMessageHashSet.size());
                                } else {
                                    MessageLog.e("messageUILoad", "loadMessage  onComplete " + mMessageHashSet.size());
                                }
                                long time = SystemClock.uptimeMillis() - start;
                                MessageLog.e("messageUILoad", "****load Complete  use time is " + time + "  " + mMessageHashSet.size());
                                // Load timing is committed on every completion, with
                                // firstOnDataTime as kept in this callback.
                                MessageMonitor.commitMessageLoadStat(mType,
                                        conversation.getConversationIdentifier().getEntityType(), time, firstOnDataTime, pageSize);

                            }

                            @Override
                            public void onError(String error, String message, Object obj) {
                                // On error the guard is released, an all-finish event is sent, and
                                // whatever batches arrived are posted as a load event, even when
                                // that list is empty.
                                MessageLog.e(TAG, "loadMessage onError errorMsg = " + message + " errorObj = " + JSON.toJSONString(obj));
                                // Only a first-screen failure clears the preload flag.
                                if(realFetchCursor == null){
                                    isPreLoadComplete.set(false);
                                }
                                mLoadingDataFlag = false;
                                if (Env.isDebug()) {
                                    final String errorMsg = message;
                                    // The toast needs the main thread, hence the UIHandler post;
                                    // only debug builds show it.
                                    UIHandler.post((new BaseRunnable() {
                                        @Override
                                        public void execute() {
                                            Toast.makeText(Env.getApplication(), "加载消息失败:" + errorMsg, Toast.LENGTH_LONG).show();
                                        }
                                    }));
                                }

                                LinkMonitorManager.getInstance(mIdentifier).addErrorNode(linkTraceId, new MonitorErrorInfo(error, message, obj, "chatLoadMessage", mType, null));
                                postLoadFinish();
                                dealOnLoadData(new ArrayList<>(mMessageHashSet), pageSize, flag, realFetchCursor, fetchType, extInfo);
                            }

                            @Override
                            public void onData(MessageResult messageResult) {
                                MessageLog.e("messageUILoad", "loadMessage onData(" + (messageResult != null && messageResult.getData() != null ? messageResult.getData().size() : "null"));
                                List<Message> tempList = new ArrayList<>();
                                if (messageResult != null) {
                                    // ishasMore follows the service but is forced false once any
                                    // message sent before mValidTimeStamp appears, and such
                                    // messages are dropped. Example: with cut-off 1000 and send
                                    // times 1200 and 900, only 1200 is kept and paging ends.
                                    ishasMore = messageResult.isHasMore();
                                    if (messageResult.getData() != null && messageResult.getData().size() > 0) {
                                        if (mValidTimeStamp > 0) {
                                            for (Message msg : messageResult.getData()) {
                                                if (msg.getSendTime() < mValidTimeStamp) {
                                                    ishasMore = false;
                                                } else {
                                                    tempList.add(msg);
                                                }
                                            }
                                        } else {
                                            tempList.addAll(messageResult.getData());
                                        }
                                    }
                                }

                                long time = SystemClock.uptimeMillis() - start;
                                // isFirst is cleared only on the first-screen path, so paged loads
                                // check every batch against the 3000 ms threshold.
                                if (isFirst) {
                                    MessageLog.e("messageUILoad", "****load onData  use time is " + time + "  " + tempList.size() + " " + conversation.getConversationCode() + " " + mIdentifier);
                                    if (time > 3000) {
                                        slsReportError(time);
                                    }
                                }
                                // First-screen batches go straight to the list and the listener.
                                if (realFetchCursor == null) {//首屏加载 直接展示
                                    dealOnLoadData(tempList, pageSize, flag, realFetchCursor, fetchType, extInfo);
                                    // The hook sees the first non-empty first-screen batch once,
                                    // with no callback.
                                    if (isFirst && tempList.size() > 0) {
                                        if (getIMessageLoadHook() != null) {
                                            Map<String, Object> config = new HashMap<>();
                                            config.put("dataSource", mType);
                                            getIMessageLoadHook().loadMessageAfter(conversation, config, realFetchCursor, new ArrayList<>(tempList), null);
                                        }
                                        isFirst = false;
                                    }
                                }
                                // Every non-empty batch joins the set handed over on completion.
                                if (tempList.size() > 0) {
                                    mMessageHashSet.addAll(tempList);
                                }
                            }
                        });


        }
    }

    /**
     * Reports a slow first batch, bucketed by elapsed milliseconds. Example: 4200 gives "3-5S" and
     * 12000 gives ">10S"; the caller only invokes this above 3000.
     */
    private void slsReportError(long time) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("conversationCode", conversation.getConversationCode());
        ext.put("useTime", time);
        String errorCode;
        if (time < 5000 && time > 3000) {
            errorCode = "3-5S";
        } else if (time < 7000 && time > 5000) {
            errorCode = "5-7S";
        } else if (time < 10000 && time > 7000) {
            errorCode = "7-10S";
        } else {
            errorCode = ">10S";
        }
        // The module name includes the conversation's channel type; the report is sent only when a
        // monitor adapter is configured.
        MonitorErrorParam messageError = new MonitorErrorParam.Builder("Message_" + conversation.getChannelType(), "loadMessageOverTime", "-3006", " load message use time  " + errorCode).extInfo(ext).build();
        MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
        if (monitorAdapter != null) {
            monitorAdapter.monitorError(messageError);
        }
    }

    private void doLoadMessageAfter(final long startTime, final List<Message> tempList, final int pageSize,
                                    final int flag, final Message realFetchCursor, final FetchType fetchType) {
        // With a hook and a non-empty result, first-screen loads only post the all-finish check
        // and release the guard, since their batches are already shown; paged loads wait for the
        // hook's resource callback before applying.
        if (getIMessageLoadHook() != null && tempList != null && tempList.size() > 0) {
            if (realFetchCursor == null) {
                checkLoadIsAllFinish(pageSize, tempList.size());
                mLoadingDataFlag = false;
                return;
            }
            Map<String, Object> config = new HashMap<>();
            config.put("dataSource", mType);
            getIMessageLoadHook().loadMessageAfter(conversation, config, realFetchCursor,
                    new ArrayList<>(tempList), new IMessageResPreLoadCallBack() {
                        @Override
                        public void onMessageResLoadComplete(List<Message> messages) {
                            MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                                    .point(4004)
                                    .build());

                            MessageLog.e("messageUILoad", "after res time: " + (startTime - SystemClock.uptimeMillis()));
                            dealReportMessageDelay(startTime, pageSize, tempList, realFetchCursor, flag, fetchType);
                            mLoadingDataFlag = false;
                        }
                    });
        } else {
            // Without a hook, or with an empty result, the result goes straight to the delay step.
            MessageLog.e("messageUILoad", "doLoadMessageAfter dealOnLoadData ");
            dealReportMessageDelay(startTime, pageSize, tempList, realFetchCursor, flag, fetchType);
        }
    }

    /**
     * Holds a paged result back until at least 500 ms after the load began. Example: finished
     * after 180 ms gives 320, so the result waits 320 ms; finished after 700 ms gives -200, so it
     * is applied at once. First-screen loads are never delayed.
     */
    private void dealReportMessageDelay(final long startTime, final int pageSize, final List<Message> tempList,
                                        final Message realFetchCursor, final int flag, final FetchType fetchType) {
        long useTime = checkShouldReportMessageDelay(startTime);
        if(realFetchCursor != null && useTime > 0 ){
            // A scheduler without delay support runs the step on its next turn instead.
            if(mScheduler instanceof TimeScheduler){
                ((TimeScheduler)mScheduler).run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        doLoadMessageAfter(pageSize, tempList, realFetchCursor, flag, fetchType);
                    }
                },useTime);
            }else {
                //兜底
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        doLoadMessageAfter(pageSize, tempList, realFetchCursor, flag, fetchType);
                    }
                });
            }

        }else{
            doLoadMessageAfter(pageSize, tempList, realFetchCursor, flag, fetchType);
        }
    }

    /**
     * Final step: all-finish check, then paged results are posted (first-screen ones already
     * were), then the loading guard is released.
     */
    private void doLoadMessageAfter(final int pageSize, final List<Message> tempList, final Message realFetchCursor,
                                    final int flag, final FetchType fetchType) {
        checkLoadIsAllFinish(pageSize, tempList.size());
        if (realFetchCursor != null) {
            dealOnLoadData(tempList, pageSize, flag, realFetchCursor, fetchType);
        }
        mLoadingDataFlag = false;
    }

    /**
     * Milliseconds left until 500 ms after startTime; negative once that point has passed.
     */
    private long checkShouldReportMessageDelay(long startTime) {
        long due = SystemClock.uptimeMillis() - startTime;
        return  500 - due;
    }

    /**
     * Uses only ishasMore from the latest onData batch; the event goes out through the scheduler
     * with empty content.
     */
    private void checkLoadIsAllFinish(int pageSize, int size) {
        if (!ishasMore) {
            MessageLog.e("messageUILoad", "send load IsAllFinish event ");
            Event<List<Message>> event = new Event<>();
            event.type = "event_type_message_load_all_finish";
            event.content = new ArrayList<Message>();
            postEvent(event);
        }
    }

    /**
     * Same as the full form, with no extInfo.
     */
    private void dealOnLoadData(final List<Message> tempList, final int pageSize, final int flag, final Message realFetchCursor, final FetchType fetchType) {
        dealOnLoadData(tempList, pageSize, flag, realFetchCursor, fetchType, null);
    }

    private void dealOnLoadData(final List<Message> tempList, final int pageSize, final int flag, final Message realFetchCursor, final FetchType fetchType,final Map<String, Object> extInfo) {
        // A result that is exactly the cursor message and nothing else counts as empty. Null or
        // cursor-only results post an empty load event with arg2 false and leave the data
        // untouched.
        if (tempList != null && ( realFetchCursor == null || tempList.size()!=1 || !realFetchCursor.equals(tempList.get(0)))) {
            Event<List<Message>> event = new Event<>();
            event.type = "event_type_message_load";
            // arg2 true marks a first-screen page for the listener.
            event.arg2 = (realFetchCursor == null);
            int listSize = tempList.size();
            event.content = tempList;
            event.arg1 = flag;
            event.ext = new HashMap<>();
            // The cursor's localExt entries are copied into event.ext so the listener gets them
            // with the page.
            if (realFetchCursor != null && realFetchCursor.getLocalExt() != null) {
                event.ext.putAll(realFetchCursor.getLocalExt());
            }
            // A full page (size at least pageSize) counts as hasMore. flag is passed through as
            // the reset mode.
            handleDataPostEvent(pageSize, fetchType, event, listSize >= pageSize,flag);
        } else {
            Event<List<Message>> event = new Event<>();
            event.type = "event_type_message_load";
            event.content = new ArrayList<Message>();
            event.arg1 = flag;
            event.arg2 = false;
            postEvent(event);
        }
    }

    /**
     * This overload never clears data before merging.
     */
    private void handleDataPostEvent(final int pageSize, final FetchType fetchType, final Event<?> event, final boolean hasMore) {
        handleDataPostEvent(pageSize, fetchType, event, hasMore,TYPE_NONE_RESET);
    }

    /**
     * Runs on the scheduler. It applies the reset mode, merges the page into the data, chooses a
     * follow-up fetch, and only then delivers the event. When no listener exists yet it sets
     * isPreLoadOnDataComplete instead.
     */
    private void handleDataPostEvent(final int pageSize, final FetchType fetchType, final Event<?> event, final boolean hasMore, final int repace) {
        if (event != null) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // A reset from the newest end clears the data and also ends the anchored
                    // state.
                    if(repace == TYPE_RESET_FROM_INIT){
                        MessageLog.e("messageUILoad", "handleDataPostEvent clear");
                        mDataManager.clearData();
                        mLostPartFetchNewMessage = false;
                    }
                    // A cursor reset clears the data but stays anchored.
                    if(repace == TYPE_RESET_FROM_CURSOR){
                        mDataManager.clearData();
                    }
                    // A short page in the new direction has reached the newest message, so
                    // arrivals are accepted again.
                    if (!hasMore && fetchType == FetchType.FetchTypeNew) {
                        mLostPartFetchNewMessage = false;
                    }
                    MessageLog.e("messageUILoad", " start updateDataFromEvent ");
                    updateDataFromEvent(fetchType, event);
                    // The size is measured after merging, on the visible list.
                    int size = getObservableList().size();
                    boolean handle = false;
                    try {
                        if (hasMore) {
                            // The merge hook may name a cursor for another page in the same
                            // direction; the guard is released first because loadMoreAsync returns
                            // early while it is set.
                            Message msg = mergeHook.loadMergeMore(event, fetchType, pageSize);
                            if (msg != null) {
                                handle = true;
                                mLoadingDataFlag = false;
                                loadMoreAsync(fetchType, pageSize, null, msg);
                            } else {
                                // Reaching the merge hook's page limit also counts as handled,
                                // which suppresses the generic top-up below.
                                boolean needLoop = mergeHook.isMergeLoadMorePageCountMax(event);
                                if (needLoop) {
                                    handle = true;
                                }
                            }

                        }
                    } catch (Exception e) {
                        if (Env.isDebug()) {
                            e.printStackTrace();
                        }
                        // A failing merge hook falls back to the generic top-up.
                        handle = false;
                    }

                    // A visible list still shorter than a page, with more data on the server,
                    // pulls at least 50 older messages. Example: pageSize 15 fetches 50; pageSize
                    // 80 fetches 80. The direction is always old, whatever fetchType this page
                    // used.
                    if (!handle && size < pageSize && hasMore) {
                        mLoadingDataFlag = false;
                        // This sorts the event's list in place, so the listener receives it in
                        // comparator order.
                        Message cursor = findOldMessageFromLoad(event);
                        int autoFetchPageSize = pageSize;
                        if (pageSize < 50) {
                            autoFetchPageSize = 50;
                        }
                        loadMoreAsync(FetchType.FetchTypeOld, autoFetchPageSize, null, cursor);
                    }
                    MessageLog.e("messageUILoad", " handleDataPostEvent post event " + mOutEventListener);
                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    } else {
                        isPreLoadOnDataComplete.set(true);
                    }

                }
            });
        }
    }


    /**
     * Finds the first message in mComparator order among the top-level messages and their directly
     * merged children, so a cursor can point inside a folded group. Example: parent P merges c1
     * and c2, and c1 sorts first, so c1 is returned. Empty or null input returns null.
     */
    private Message findOldMessage(List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        List<Message> oldMessage = new ArrayList<Message>();
        for (Message msg : messages) {
            oldMessage.add(msg);
            if (msg.getViewMap().get("messageList") != null) {
                List<Message> list = (List<Message>) msg.getViewMap().get("messageList");
                oldMessage.addAll(list);
            }
        }
        Collections.sort(oldMessage, mComparator);
        return oldMessage.get(0);
    }

    /**
     * Same flattening as findOldMessage, but returns the last message in mComparator order.
     */
    private Message findNewMessage(List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        List<Message> oldMessage = new ArrayList<>();
        for (Message msg : messages) {
            oldMessage.add(msg);
            if (msg.getViewMap().get("messageList") != null) {
                List<Message> list = (List<Message>) msg.getViewMap().get("messageList");
                oldMessage.addAll(list);
            }
        }
        Collections.sort(oldMessage, mComparator);
        return oldMessage.get(oldMessage.size() - 1);
    }

    /**
     * Looks only at top-level messages in the event and sorts that list in place.
     */
    private Message findOldMessageFromLoad(Event<?> event) {
        List<Message> messages = (List<Message>) event.content;
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        Collections.sort(messages, mComparator);
        return messages.get(0);
    }

    /**
     * Overwritten by each loadMessage batch and read by checkLoadIsAllFinish.
     */
    public boolean ishasMore = false;

    /**
     * Runs on the scheduler and is dropped while another load is running. The new direction is
     * fetched only while anchored; otherwise an empty load event is posted instead. The cursor
     * comes from the argument or from getCursor. Calls here, including automatic top-ups, share
     * the budget of 3 loadMessage calls set in retryCount.
     */
    private void loadMoreAsync(final FetchType fetchType, final int pageSize, final Map<String, Object> extInfo, final Message oldMessageCursor) {

        MessageLog.e("messageUILoad", " loadMoreAsync ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("messageUILoad", " start loadMoreAsync");
                if (mLoadingDataFlag) {
                    MessageLog.e("messageUILoad", " loadMoreAsync return ");
                    return;
                }
                mLoadingDataFlag = true;
                //没有缺失的新消息时，不向新方向拉取
                if ((!mLostPartFetchNewMessage && fetchType == FetchType.FetchTypeNew)) {
                    mLoadingDataFlag = false;
                    Event<List<Message>> event = new Event<>();
                    event.type = "event_type_message_load";
                    event.content = new ArrayList<Message>();
                    postEvent(event);
                    return;
                }

                Message cursor = oldMessageCursor;
                if (cursor == null) {
                    cursor = getCursor(fetchType);
                }
                //兜底
                if (retryCount < 3) {
                    loadMessage(fetchType, pageSize, extInfo, cursor,TYPE_NONE_RESET);
                    retryCount++;
                } else {
                    // Once the budget is used up, the guard is only released and no fetch is made.
                    mLoadingDataFlag = false;
                }
            }
        });

    }

    private void postCursotDemoteEvent(MsgCode msgCode, String reason) {
        // Sent only when the sampling switch passes; the event carries no content.
        if (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "useLostInitMessageTipsV2", 0L)) {
            MessageLog.e("messageUILoad", "demoteCursor|" + reason + "|" + msgCode.toString());
            Event<List<Message>> event = new Event<>();
            event.type = "event_type_lost_init_message_cursor";
            // When the scheduler supports delays, delivery waits 400 ms.
            if (mScheduler instanceof TimeScheduler) {
                ((TimeScheduler) mScheduler).run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (mOutEventListener != null) {
                            mOutEventListener.onEvent(event);
                        }
                    }
                }, 400);
            } else {
                postEvent(event);
            }
        }
    }

    /**
     * Chooses the paging cursor. In range mode FetchTypeNew gets the newest message and other
     * types the oldest; outside range mode the oldest is always returned, whatever fetchType is.
     * mSkipMergeFlag picks the parent's getOldData/getNewData over the merged-child scan. Example:
     * outside range mode with FetchTypeNew, the oldest message is still returned.
     */
    private Message getCursor(FetchType fetchType) {
        Message cursor;
        if (mRangeFlag) {
            if (mSkipMergeFlag) {
                if (FetchType.FetchTypeNew.equals(fetchType)) {
                    cursor = getNewData();
                } else {
                    cursor = getOldData();
                }
            } else {
                if (FetchType.FetchTypeNew.equals(fetchType)) {
                    cursor = findNewMessage(getObservableList());
                } else {
                    cursor = findOldMessage(getObservableList());
                }
            }
        } else {
            if (mSkipMergeFlag) {
                cursor = getOldData();
            } else {
                List<Message> messages = getObservableList();
                cursor = findOldMessage(messages);
            }
        }
        return cursor;
    }

    /**
     * Appends the merged children of each message, then their own children, at every depth, to
     * list; the top-level messages themselves are not added.
     */
    private void getAlldeleteMessageRecurse(List<Message> messageList, List<Message> list) {
        if (messageList != null && !messageList.isEmpty()) {
            for (int i = 0; i < messageList.size(); ++i) {
                Message msg = messageList.get(i);
                if (msg.getViewMap().get("messageList") != null) {
                    List<Message> temp = (List) msg.getViewMap().get("messageList");
                    list.addAll(temp);
                    this.getAlldeleteMessageRecurse(temp, list);
                }
            }
        }
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * 异步加载
     */
    public void loadMoreAsync(final FetchType fetchType, final int pageSize, final Map<String, Object> extInfo) {
        // Returns at once, without scheduling, while a load is running; otherwise it refills the
        // 3-call budget before paging.
        if (mLoadingDataFlag) {
            return;
        }
        retryCount = 0;
        loadMoreAsync(fetchType, pageSize, extInfo, null);
    }

    public boolean addMsgData(final List<Message> messageList, final FetchType type) {
        // Returns true at once; the add and its event happen later on the scheduler.
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                addData(messageList, type);
                postAddMessageEvent(messageList);
            }
        });
        return true;
    }

    public boolean removeMsgDataList(final List<Message> messageList) {
        // Returns true at once. Failures inside the task are rethrown in debug builds and only
        // logged otherwise.
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                try {
                    removeDataList(messageList);
                    postDeleteMessageEvent(true, messageList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(Env.isDebug()){
                        throw  new RuntimeException(e);
                    }else{
                        MessageLog.e("BaseRunnable", e);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Removes at once on the calling thread, with no scheduler hop and no delete event, unlike
     * removeMsgDataList.
     */
    public boolean removeMsgDataInThread(List<Message> messageList) {
        removeDataList(messageList);
        return true;
    }

    /**
     * 设置message加载时hook
     *
     * @param mIMessageLoadHook
     */
    public void setIMessageLoadHook(IMessageLoadHook mIMessageLoadHook) {
        // loadMessage asks this hook for a custom cursor, and both arrival and load paths wait on
        // its resource callbacks; onDestroy clears it.
        this.mIMessageLoadHook = mIMessageLoadHook;
    }

    public IMessageLoadHook getIMessageLoadHook() {
        return mIMessageLoadHook;
    }


    /**
     * Everything guarded by this flag stays blocked while it is left true.
     */
    public void setLoadingDataFlag(boolean mLoadingDataFlag) {
        this.mLoadingDataFlag = mLoadingDataFlag;
    }

    public AtomicBoolean getIsPreLoadOnDataComplete() {
        return isPreLoadOnDataComplete;
    }

    /**
     * Replacing the object takes effect for later runs, since handleDataPostEvent reads the field
     * every time.
     */
    public void setIsPreLoadOnDataComplete(AtomicBoolean isPreLoadOnDataComplete) {
        this.isPreLoadOnDataComplete = isPreLoadOnDataComplete;
    }

    private void removeMessageLoadHook() {
        mIMessageLoadHook = null;
    }

    public IMessageLoadHook mIMessageLoadHook;

    /**
     * Returns the cut-off send time for a conversation type. An empty type, an empty mapping, or
     * any exception while reading yields 0, and 0 turns off the send-time filter in loadMessage,
     * which checks for a value above 0.
     */
    public static long getValidTimeStamp(String convType) {
        if (TextUtils.isEmpty(convType)) {
            return 0;
        }
        try {
            if (!CollectionUtil.isEmpty(sCutOffStampMapping)) {
                return sCutOffStampMapping.getLong(convType);
            }
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        return 0;
    }

    /**
     * Messages sent before this time are dropped from loaded pages and end paging; 0 or less turns
     * the filter off.
     */
    public long mValidTimeStamp;
    /**
     * When non-empty, queries go by tag, and arrivals must carry this tag to be shown.
     */
    public String mTag;
    public String mType;
    /**
     * Guard against overlapping loads: each load path sets it and its completion or failure clears
     * it.
     */
    public volatile boolean mLoadingDataFlag = false;
    /**
     * True while the list is anchored away from the newest messages. Arrivals, read states,
     * revokes and new sends are not applied while it is set.
     */
    public volatile boolean mLostPartFetchNewMessage = false;

    /**
     * Reloads from the newest end with the remembered size and extInfo; TYPE_RESET_FROM_INIT
     * clears the list and the anchored state once the page lands.
     */
    private void initReload() {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                loadMessage(FetchType.FetchTypeOld, mSmartLoadSize,mSmartLoadExtInfo,null,TYPE_RESET_FROM_INIT);
            }
        });
    }

    /**
     * Sends the same all-finish event as checkLoadIsAllFinish, but without checking ishasMore.
     */
    private void postLoadFinish(){
        Event<List<Message>> event = new Event<>();
        event.type = "event_type_message_load_all_finish";
        event.content = new ArrayList<Message>();
        postEvent(event);
    }

    /**
     * Re-anchors at the current cursor: the anchored flag stays set, and one older page is fetched
     * from that cursor with TYPE_RESET_FROM_CURSOR, so the current data is replaced when the page
     * arrives.
     */
    private void reload(final FetchType fetchType) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                mLostPartFetchNewMessage = true;
                Message cursor = getCursor(fetchType);
                loadMessage(FetchType.FetchTypeOld, mSmartLoadSize,mSmartLoadExtInfo,cursor,TYPE_RESET_FROM_CURSOR);
            }
        });
    }

    public Message getMergeMessage(MsgCode msgCode) {
        // Delegates to the merge hook; null when there is none.
        if (mergeHook != null) {
            return mergeHook.getMergeMessage(msgCode);
        }
        return null;
    }

    public String getType() {
        return mType;
    }

    /**
     * A non-empty mTag sends the query through listMessageByTag with a TagInfo; otherwise it goes
     * by the conversation's code. When the service or the callback is missing, only a log line is
     * written.
     */
    private void listMessageByConversationCodeOrTag(String conversationCode, Message message, int limit, FetchType fetchType, Map<String, Object> extInfo, final DataCallback<MessageResult> callback) {
        TagInfo info = null;
        if (!TextUtils.isEmpty(mTag)) {
            info = new TagInfo();
            info.setTag(mTag);
            info.setConversationCode(conversationCode);
        }
        if (messageService != null && callback != null) {
            if (info == null) {
                messageService.listMessageByConversationCode(conversation.getConversationCode(), message, limit, fetchType, extInfo, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult messageResult) {
                        callback.onData(messageResult);
                    }

                    @Override
                    public void onComplete() {
                        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                                .point(4003)
                                .build());
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String error, String message, Object obj) {
                        callback.onError(error, message, obj);
                    }
                });
            } else {
                messageService.listMessageByTag(info, message, limit, fetchType, extInfo, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult messageResult) {
                        callback.onData(messageResult);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String error, String message, Object obj) {
                        callback.onError(error, message, obj);
                    }
                });
            }
        } else {
            MessageLog.e(TAG, "listMessageParamsError");
        }
    }

    /**
     * The result has one entry per code, in the same order, each from the parent's getDataById.
     */
    private List<Message> getMessageByCodes(List<MsgCode> codes) {
        List<Message> messageList = new ArrayList<>();
        for (MsgCode code : codes) {
            messageList.add(getDataById(code));
        }
        return messageList;
    }

    public void skipMerge(boolean b) {
        mSkipMergeFlag = b;
    }

    /**
     * While anchored, it schedules a reload from the newest end and returns true; otherwise it
     * does nothing and returns false. The return value reflects the flag at call time.
     */
    public boolean smartReload() {
        if (mLostPartFetchNewMessage) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    loadMessage(FetchType.FetchTypeOld, mSmartLoadSize, mSmartLoadExtInfo, null, TYPE_RESET_FROM_INIT);
                }
            });

        }
        return mLostPartFetchNewMessage;
    }

    /**
     * Like loadInit with a cursor code, but without the checkInitFinish replay, and it always
     * clears the current data and enters range mode before the lookup. The anchored flag is set at
     * once, before the task runs.
     */
    public void loadSpecificRangeMessage(final FetchType fetchType, final int pageSize,
                                         Map<String, Object> extInfo, final MsgCode cursorMessageCode) {
        mSmartLoadSize = pageSize;
        mSmartLoadExtInfo = extInfo;
        mLostPartFetchNewMessage = true;
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (mLoadingDataFlag) {
                    return;
                }
                mLoadingDataFlag = true;
                mRangeFlag = true;
                mDataManager.clearData();
                loadCodeCursorMessage(cursorMessageCode, fetchType, pageSize, extInfo);
            }
        });

    }

    /**
     * Delivers the add event on the calling thread; the callers here already run on the scheduler.
     */
    private void postAddMessageEvent(List<Message> messages) {
        Event<List<Message>> addEvent = new Event<>();
        addEvent.type = MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE;
        addEvent.content = messages;
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                .point(4005)
                .ext("type", "add"
                        , "size", String.valueOf(CollectionUtil.isEmpty(messages) ? 0 : messages.size()),
                        "listener", mOutEventListener == null ? "null" : mOutEventListener.toString())
                .build());
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(addEvent);
        }

    }


    /**
     * Delivers the delete event on the calling thread.
     */
    private void postDeleteMessageEvent(boolean needReOrder, List<Message> messageList) {
        Event<List<Message>> event = new Event<>();
        event.type = "event_type_message_delete";
        event.content = messageList;
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                .point(4005)
                .ext("type", "delete"
                        , "size", String.valueOf(CollectionUtil.isEmpty(messageList) ? 0 : messageList.size()),
                        "listener", mOutEventListener == null ? "null" : mOutEventListener.toString())
                .build());
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }


    /**
     * Delivers the update event on the calling thread, even when the list is empty.
     */
    private void postUpdateMessageEvent(List<Message> messageList) {
        Event<List<Message>> event = new Event<>();
        event.type = "event_type_data_update";
        event.content = messageList;
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                .point(4005)
                .ext("type", "update"
                        , "size", String.valueOf(CollectionUtil.isEmpty(messageList) ? 0 : messageList.size()),
                        "listener", mOutEventListener == null ? "null" : mOutEventListener.toString())
                .build());
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    /**
     * The message goes into both content and arg1, and the progress into arg3.
     */
    private void postUploadEvent(Message message, int progress) {
        Event<Message> event = new Event<>();
        event.type = MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE;
        event.content = message;
        event.arg1 = message;
        event.arg3 = progress;
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(4)
                .point(4005)
                .ext("type", "upload", "listener", mOutEventListener == null ? "null" : mOutEventListener.toString())
                .build());
        MessageLog.e(TAG, "postUploadEvent progress is " + progress);
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    /**
     * Unlike the post helpers above, delivery is scheduled, and the listener is read only when the
     * task runs.
     */
    private void postEvent(Event<?> event) {
        if (event != null) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    }
                }
            });
        }
    }

    /**
     * Status 1 removes the message; any other status re-adds it only when its code is already in
     * the data, so notifications cannot bring in messages that were never loaded. Example: a batch
     * holding a listed message, an unlisted one and a status-1 one refreshes the first, ignores
     * the second and removes the third.
     */
    private void updateExistDataFromMessage(FetchType fetchType, List<Message> messageList) {
        if (messageList != null && !messageList.isEmpty()) {
            List<Message> addList = new ArrayList<>();
            List<Message> removeList = new ArrayList<>();
            for (Message msg : messageList) {
                if (msg.getStatus() == 1) {
                    removeList.add(msg);
                } else {
                    //只添加已有数据,不再接受新数据
                    if (mDataManager.getDataById(msg.getCode()) != null) {
                        addList.add(msg);
                    }
                }
            }

            if (!addList.isEmpty()) {
                addData(addList, fetchType);
            }

            if (!removeList.isEmpty()) {
                removeDataList(removeList);
            }
        }
    }


    /**
     * Same split as updateExistDataFromMessage, except that every message without status 1 is
     * added, whether present or not.
     */
    private void updateDataFromEvent(FetchType fetchType, Event<?> event) {
        if (event == null) {
            return;
        }
        List<Message> messageList = (List<Message>) event.content;
        if (messageList != null && !messageList.isEmpty()) {
            List<Message> addList = new ArrayList<>();
            List<Message> removeList = new ArrayList<>();
            for (Message msg : messageList) {
                if (msg.getStatus() == 1) {
                    removeList.add(msg);
                } else {
                    addList.add(msg);
                }
            }
            if (!addList.isEmpty()) {
                addData(addList, fetchType);
            }
            if (!removeList.isEmpty()) {
                removeDataList(removeList);
            }
        } else {
            MessageLog.e("messageUILoad", "handleDataPostEvent  size is 0");
        }
    }

    /**
     * Expands the codes to listed messages plus all their nested merged children, and asks the
     * service to delete the whole set. On success only the top-level messages leave the list and a
     * delete event follows; on failure an empty delete event is posted.
     */
    public void remove(final List<MsgCode> codeList) {
        if (codeList == null || codeList.size() == 0) {
            return;
        }
        final List<Message> deleteMessageList = getMessageByCodes(codeList);
        if (deleteMessageList.size() == 0) {
            return;
        }
        final List<Message> deleteMessageToList = new ArrayList<>();
        deleteMessageToList.addAll(deleteMessageList);
        getAlldeleteMessageRecurse(deleteMessageList, deleteMessageToList);
        if (messageService != null) {
            messageService.deleteMessage(deleteMessageToList, null, new DataCallback<Map<MsgCode, Boolean>>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorObj) {
                    MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception", mIdentifier, "removeMessage_" + errorMsg, errorCode + "|" + errorMsg);
                    mScheduler.run(new BaseRunnable() {
                        @Override
                        public void execute() {
                            postDeleteMessageEvent(false, new ArrayList<Message>());
                        }
                    });

                }

                @Override
                public void onData(Map<MsgCode, Boolean> resultMap) {
                    mScheduler.run(new BaseRunnable() {
                        @Override
                        public void execute() {
                            removeDataList(deleteMessageList);
                            postDeleteMessageEvent(true, deleteMessageList);
                        }
                    });
                }
            });
        }

    }
}
