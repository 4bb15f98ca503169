/*
 * Keeps a list of MessageVO items for the chat UI in step with a MessageDataProvider's observable
 * list of Message objects. The provider's list changes are gathered per change type by an
 * ObserverListBinder, and provider events arrive through onEvent. Each event converts the whole
 * provider list on the calling thread, then on the UI thread diffs it against preMessageList,
 * replaces that list's contents and sends insert, remove, move and change ranges to the registered
 * callbacks and the sticky pipe. Provider work runs on one lazily started "messageUI"
 * HandlerThread. The converter must be set, and an injected provider supplied, before
 * componentWillMount, which must come before loadMessage.
 */
package com.taobao.message.chat.component.messageflow.data.source;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProviderBuilder;
import com.taobao.message.chat.component.messageflow.newdp.MessageComparator;
import com.taobao.message.chat.component.messageflow.preload.PageSizeHelper;
import com.taobao.message.chat.component.messageflow.preload.PageSizeManager;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.facade.message.newmsgbody.DefaultDynamicCardMsgBody;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.apmmonitor.chatpage.ChatPageLoad;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.dataprovider.ObserverListBinder;
import com.taobao.message.kit.dataprovider.OnListChangedType;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Consumer;

/**
 * Description : MessageVO Model layer
 */
public class MessageVOModel implements IMessageVOModel, EventListener {

    public static final String TAG = "MessageVOModel.";

    /**
     * Created on the first immediate TimeScheduler run and quit in onDestroy; it stays null until
     * the provider schedules work.
     */
    public HandlerThread handlerThread;

    /**
     * Either injected through setMessageDataProvider, or built in componentWillMount when still
     * null.
     */
    public MessageDataProvider messageDataProvider;

    //Target
    public Target target;

    /**
     * Taken from the OpenContext; used to look up the account and passed to a provider built here.
     */
    public String identifier;

    /**
     * The channel type; the value "imba" turns on move detection when the displayed list is
     * diffed.
     */
    public String dataSource;

    /**
     * A global default, replaced by the per-bizType size in componentWillMount; used by
     * loadMessage and both one-argument load-more calls.
     */
    public int pageSize = PageSizeManager.getInstance().getChatPageSize();

    /**
     * Receives provider events forwarded by onEvent and the load event built in loadMessage;
     * cleared in onDestroy.
     */
    public List<EventListener> mEventListeners = new ArrayList<>();
    public List<MessageService.EventListener> mMessageEventListeners = new ArrayList<>();

    public String entityType;

    /**
     * When non-null, loadMessage anchors the first load at this message and fetches newer messages
     * from it.
     */
    public MsgCode initMessageCode;

    public int bizType;

    public IAccount account;

    public static final String KEY_CONVERSATION = "conversation";
    public static final String KEY_CONVERSATION_CODE = "conversation_code";

    /**
     * True when the provider was injected, false when componentWillMount built it.
     */
    public boolean isUseDpBuilder = false;

    /**
     * Set by loadSpecificRangeMessage and never cleared in this class, so it stays true once any
     * range load has been asked for.
     */
    public boolean hasSpecificRangeLoadFlag = false;

    /**
     * Guards the lazy creation of handlerThread so the scheduler starts only one thread; reset on
     * destroy.
     */
    public AtomicBoolean isThreadStart = new AtomicBoolean(false);

    /**
     * Once set by onDestroy, the immediate scheduler drops every runnable instead of posting it.
     */
    public AtomicBoolean isDestory = new AtomicBoolean(false);

    //消息的集合
    public List<MessageVO> preMessageList = Collections.synchronizedList(new ArrayList<MessageVO>());

    //消息操作观察者集合
    public final List<OnListChangedCallback<List<MessageVO>>> onListChangedCallbackList = new ArrayList<>();

    /**
     * Emits a ListChangedEvent for each dispatched diff step and each load; the type codes used
     * here are 0 insert, 1 move, 2 change, 3 remove and 4 load.
     */
    public StickyPipe<ListChangedEvent<MessageVO>> loadStickyPipe = new StickyPipe<>();

    /**
     * Collects the Messages changed under each change type between two notifications;
     * eventNotifyChanged reads only the onItemRangeChanged entry and then clears the map.
     */
    public HashMap<OnListChangedType, Set<Message>> listChangedTypeMap = new HashMap<>();

    //内存消息的List
    public List<Message> memoryMessageList = new ArrayList<>();

    /**
     * Items match when their originMessage objects are equal; a matched item counts as changed
     * only when it appears in updateMsgSet.
     */
    public static class DiffCallBack extends DiffUtil.Callback{

        public List<MessageVO> oldList;
        public List<MessageVO> newList;
        public Set<MessageVO> updateMsgSet;

        public DiffCallBack(List<MessageVO> oldList,List<MessageVO> newList,Set<MessageVO> updateMsgSet){
            this.oldList=oldList;
            this.newList=newList;
            this.updateMsgSet=updateMsgSet;
        }
        @Override
        public int getOldListSize() {
            // A null list counts as empty, so diffing from a null list reports everything in the
            // new list as inserted.
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            MessageVO oldVO=oldList.get(oldItemPosition);
            MessageVO newVO=newList.get(newItemPosition);
            if(oldVO!=null&&newVO!=null){
                // A null MessageVO on either side never matches, so DiffUtil treats it as a
                // removal plus an insertion.
                return oldVO.originMessage.equals(newVO.originMessage);
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // The lookup uses MessageVO equals/hashCode against the displayed old item, so freshly
            // converted VOs in the set must compare equal to the displayed ones for a change to be
            // reported.
            if(updateMsgSet==null||!updateMsgSet.contains(oldList.get(oldItemPosition))){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * ListUpdateCallback回调之后，diff完成通知界面并对页面当前显示list进行赋值
     */
    private void eventNotifyChanged(final Runnable runnable){

        // Filled from the onItemRangeChanged entry and read later on the UI thread by
        // DiffCallBack.areContentsTheSame.
        final Set<MessageVO> updateMessageSet=new HashSet<>();
        // With no converter, nothing is diffed and the runnable is never run, so listeners waiting
        // on it get no event.
        if (messageVOConvert == null) {
            MessageLog.e("messageUILoad", "messageVOConvert is null ");
            return;
        }
        synchronized (onListChangedCallbackList){
            //在onListChangedCallbackList上锁，把变更的set转换成List后再转换，避免并发修改异常
            Set keyChangedSet=listChangedTypeMap.keySet();

            // Only in-place changes need their own set; inserts, removes and moves come out of the
            // diff itself.
            if(keyChangedSet.contains(OnListChangedType.onItemRangeChanged)){
                Set<Message> tempMessageChangedSet=listChangedTypeMap.get(OnListChangedType.onItemRangeChanged);
                updateMessageSet.addAll(messageVOConvert.convert(new ArrayList<Message>(tempMessageChangedSet)));
            }
        }
        // Clearing here means the next notification sees only the changes made after this
        // conversion.
        listChangedTypeMap.clear();
        MessageLog.e("messageUILoad"," start convert ");
        // The full list is converted on the calling thread, before posting, so the UI thread only
        // diffs and dispatches.
        final List<MessageVO> newList =messageVOConvert.convert(messageDataProvider.getObservableList());
        MessageLog.e("messageUILoad", " end convert ");

        // Callbacks get the whole new list here, while preMessageList still holds the old contents
        // until the posted diff runs.
        synchronized (onListChangedCallbackList){
            for (OnListChangedCallback<List<MessageVO>> callback : onListChangedCallbackList) {
                callback.onChanged(newList);
            }
        }

        MessageLog.ftl(new MessageLog.FormatLog.Builder()
                .type(0).module(4).point(4006)
                .ext("size", String.valueOf(newList.size()))
                .build());

        if (Env.isDebug()) {
            MessageLog.e("messageUILoad", "size: " + messageDataProvider.getObservableList().size() + "\nobject: " + messageDataProvider.getObservableList().hashCode() + "Thread: " + Thread.currentThread().getName());
        }

        // preMessageList is only changed inside this UI-thread block, which is why
        // getMessageVOList allows reads only from the main thread.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // detectMoves is true only for the "imba" data source; for any other source a
                // reordered item comes out as a removal plus an insertion.
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(preMessageList, newList,updateMessageSet), !"imba".equals(dataSource)? false : true);

                // A snapshot of the old items, because removal callbacks and removal events must
                // refer to the items that were removed.
                final List<MessageVO> oldMessageList = new ArrayList<MessageVO>(preMessageList);
                //界面上展示的Message数据
                preMessageList.clear();
                // The contents are replaced in place, so any holder of the preMessageList
                // reference sees the new items before the ranges are sent.
                preMessageList.addAll(newList);
                diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
                    @Override
                    public void onInserted(final int startPostion, final int count) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onInserted()  startPostion=" + startPostion + ",itemCount=" + count);
                        //对新增操作加埋点，性能监控
                        ChatPageLoad.getInstance().endDataLoadTime(count, "" + bizType);
                        ChatPageLoad.getInstance().startUiLoadTime();
                        synchronized (onListChangedCallbackList) {
                            for (OnListChangedCallback callback : onListChangedCallbackList) {
                                callback.onItemRangeInserted(preMessageList, startPostion, count);
                            }
                        }
                        // Insert event (type 0) carries the updated list, start position and
                        // count; the trailing -1 marks no target position.
                        loadStickyPipe.onNext(new ListChangedEvent<MessageVO>(preMessageList, 0, startPostion, count, -1));
                    }

                    @Override
                    public void onRemoved(final int startPostion, final int count) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onRemoved()  startPostion=" + startPostion + ",itemCount=" + count);
                        synchronized (onListChangedCallbackList) {

                            for (OnListChangedCallback callback : onListChangedCallbackList) {
                                callback.onItemRangeRemoved(oldMessageList, startPostion, count);
                            }
                        }
                        // Remove event (type 3) carries the old snapshot, because the removed
                        // items are no longer in preMessageList.
                        loadStickyPipe.onNext(new ListChangedEvent<MessageVO>(oldMessageList, 3, startPostion, count, -1));

                    }

                    @Override
                    public void onMoved(final int fromPosition, final int toPosition) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onMoved()  fromPosition=" + fromPosition + ",toPosition=" + toPosition);
                        Map<Integer, Integer> moves = new HashMap<>();
                        synchronized (onListChangedCallbackList) {
                            for (OnListChangedCallback callback : onListChangedCallbackList) {
                                callback.onItemRangeMoved(preMessageList, fromPosition, toPosition);
                            }
                        }
                        // Move event (type 1) has count 0 and puts the destination in the last
                        // field, for example from 5 to 2.
                        loadStickyPipe.onNext(new ListChangedEvent<MessageVO>(preMessageList, 1, fromPosition, 0, toPosition));

                    }

                    @Override
                    public void onChanged(final int startPostion, final int count, final Object payload) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onChanged()  startPostion=" + startPostion + ",itemCount=" + count);

                        synchronized (onListChangedCallbackList) {

                            for (OnListChangedCallback callback : onListChangedCallbackList) {
                                callback.onItemRangeChanged(preMessageList, startPostion, count);
                            }
                        }
                        // Change event (type 2) covers items that were in updateMessageSet.
                        loadStickyPipe.onNext(new ListChangedEvent<MessageVO>(preMessageList, 2, startPostion, count, -1));

                    }
                });

                // Runs after every range has been sent, so follow-up work such as onItemLoad sees
                // the finished list.
                if(runnable!=null)runnable.run();
            }
        });
    }

    /**
     * 数据加载结束回调
     * @param list
     */
    private void onItemLoad(final List list){
        // A null list gives 0, so callbacks and the load event report an empty load rather than
        // failing.
        final int finalSize=(list!=null && list instanceof List) ? list.size():0;
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (onListChangedCallbackList) {
                    for (OnListChangedCallback callback : onListChangedCallbackList) {
                        callback.onItemLoad(finalSize);
                    }
                    // Load event (type 4) reports the loaded size both as the count and in the
                    // last field, with start 0.
                    loadStickyPipe.onNext(new ListChangedEvent<MessageVO>(list, 4, 0, finalSize, finalSize));
                }
            }
        });

    }

    //消息的已选择列表
    public List<MessageVO> selectedMessageList = new ArrayList<>();

    /**
     * Set on the first event_type_message_load; from then on loadMessage replays the current list
     * instead of asking the provider for data.
     */
    public boolean isReceivedInitData = false;

    /**
     * The same ordering is handed to a provider built here and used to sort selected messages.
     */
    public Comparator<Message> messageDOComparator = new MessageComparator();

    /**
     * Orders view objects by their underlying Message; each originMessage must be a Message or the
     * cast fails.
     */
    public Comparator<MessageVO> messageVOComparator = new Comparator<MessageVO>() {
        @Override
        public int compare(MessageVO lhs, MessageVO rhs) {
            return messageDOComparator.compare((Message) lhs.originMessage, (Message) rhs.originMessage);
        }
    };

    /**
     * The provider's live list that the binder listens to; the listener is removed again in
     * onDestroy.
     */
    public ObservableList<Message> messageObservableList ;
    public ObservableList.OnListChangedCallback<ObservableList<Message>> observableListOnListChangedCallback;

    /**
     * One-shot: the next event_type_message_load passes its content here and clears it, and a
     * newer request replaces a pending one.
     */
    public DataCallback<List<Message>> tempLoadCallback;

    /**
     * Registered on a provider built here; removes from each incoming batch every message of type
     * 129 whose DefaultDynamicCardMsgBody op type is "update", so those messages never reach the
     * list.
     */
    public IDataProviderHook dataProviderHook = new IDataProviderHook<Message>(){

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public List<Message> hookBeforeDataHandle(List<Message> list, CallContext callContext) {
            if(list != null && !list.isEmpty()){
                List<Message> removeList = new ArrayList<Message>();
                for(Message message : list){
                    if(message != null && message.getMsgType() == 129 && message.getOriginalData() != null){
                        DefaultDynamicCardMsgBody body = new DefaultDynamicCardMsgBody(message.getOriginalData());
                        // If reading the op type throws, the error is reported for the account and
                        // the message stays in the batch.
                        try {
                            if(TextUtils.equals(body.getOpType(), "update")){
                                removeList.add(message);
                            }
                        } catch (Throwable e) {
                            MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception", account.getLongNick(), "ErrorTemplateContent");
                        }
                    }
                }
                if(!removeList.isEmpty()){
                    // The incoming list is changed in place and also returned, so the caller's
                    // list loses those messages too.
                    list.removeAll(removeList);
                }
            }

            return list;
        }

        @Override
        public List<Message> hookAfterDataHandle(ListDataProvider dataProvider) {
            return null;
        }

    };

    /**
     * firstVO is only traced; the provider chooses where the older page starts.
     */
    @Override
    public void loadMoreMessage(MessageVO firstVO){
        UiTraceMonitor.getInstance().trace("MessageVOModel. loadMoreMessage()",firstVO);
        this.messageDataProvider.loadMoreAsync(FetchType.FetchTypeOld, this.pageSize,null);
    }

    @Override
    public void loadLastMessage(MessageVO lastVO) {
        UiTraceMonitor.getInstance().trace("MessageVOModel. loadLastMessage()",lastVO);
        // Requests the next page of newer messages with the current page size; lastVO is only
        // traced.
        this.messageDataProvider.loadMoreAsync(FetchType.FetchTypeNew, this.pageSize, null);
    }

    /**
     * Adds a local message at the older end and records it in memoryMessageList so the no-argument
     * removeMemoryMessage can remove it later.
     */
    @Override
    public void sendOldMemoryMessage(MessageVO messageVO) {
        if(messageVO == null){
            return;
        }
        messageDataProvider.addMsgData(Arrays.asList((Message) messageVO.originMessage),FetchType.FetchTypeOld);
        memoryMessageList.add((Message) messageVO.originMessage);
    }

    /**
     * Same as the VO variant, but without a null guard.
     */
    @Override
    public void sendOldMemoryMessage(Message message) {
        messageDataProvider.addMsgData(Collections.singletonList(message),FetchType.FetchTypeOld);
        memoryMessageList.add(message);
    }

    /**
     * Adds a local message at the newer end and records it in memoryMessageList.
     */
    @Override
    public void sendMemoryMessage(MessageVO messageVO) {
        if(messageVO == null){
            return;
        }
        messageDataProvider.addMsgData(Arrays.asList((Message) messageVO.originMessage),FetchType.FetchTypeNew);
        memoryMessageList.add((Message) messageVO.originMessage);
    }

    @Override
    public void sendMemoryMessage(Message message) {
        messageDataProvider.addMsgData(Collections.singletonList(message),FetchType.FetchTypeNew);
        memoryMessageList.add(message);
    }

    /**
     * Removes the message from the provider only; memoryMessageList keeps its entry.
     */
    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        if(messageVO == null){
            return;
        }
        messageDataProvider.removeMsgDataList(Arrays.asList((Message) messageVO.originMessage));
    }



    //清除内存里面的数据
    private void removeMemoryMessage(){
        if(messageDataProvider != null){
            messageDataProvider.removeMsgDataList(this.memoryMessageList);
        }
    }

    /**
     * Teardown: detaches this model and the hook from the provider, ends the provider, blocks
     * further scheduling, then stops the worker thread and drops all UI callbacks.
     */
    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        if(messageDataProvider!=null){
            messageDataProvider.setEventListener(null);
            messageDataProvider.removeDataProviderHook(this.dataProviderHook);
            messageDataProvider.onDestroy();
            messageDataProvider.setLoadingDataFlag(false);
        }
        mEventListeners.clear();
        // Any runnable scheduled after this point is dropped by the immediate TimeScheduler.
        isDestory.set(true);
        isThreadStart.set(false);
        if(messageObservableList!=null)messageObservableList.removeOnListChangedCallback(observableListOnListChangedCallback);
        try {
            if(handlerThread!=null){
                // quitSafely, available from API 18, lets messages already due finish; quit on
                // older versions drops everything still queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            }
            synchronized (onListChangedCallbackList) {
                onListChangedCallbackList.clear();
            }
            loadStickyPipe.dispose();
        }catch(Error exception){
            MessageLog.e(TAG,exception);
        }
    }

    /**
     * Must be set before componentWillMount when the provider already holds data, since that path
     * converts without a null check.
     */
    public IMessageVOConverter messageVOConvert;

    @Override
    public void setMessageVOConverter(IMessageVOConverter messageVOConverter) {
        this.messageVOConvert = messageVOConverter;
    }

    @Override
    public IMessageVOConverter getMessageVOConverter() {
        return messageVOConvert;
    }

    @Override
    @SuppressLint("NewApi")
    public List<MessageVO> getMessageVOList() {
        // Any other thread gets a RuntimeException, because the list is changed only on the UI
        // thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return preMessageList;
        }
        throw new RuntimeException("禁止在非主线程操作preMessageList");
    }


    @Override
    public void setPageSize(int size) {
        this.pageSize = size;
    }

    @Override
    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Reads the page props and context, builds a provider if none was injected, seeds the
     * displayed list from data already loaded, and starts collecting list changes.
     */
    @Override
    public void componentWillMount(MessageFlowContract.Props props, OpenContext openContext) {
        ChatPageLoad.getInstance().start();
        this.identifier = openContext.getIdentifier();
        this.dataSource = props.getChannelType();
        this.target = props.getTarget();
        this.entityType = props.getEntityType();
        this.initMessageCode = props.getInitMsgCode();
        this.bizType = props.getBizType();
        account = AccountContainer.getInstance().getAccount(identifier);

        //按bizType获取分页大小
        this.pageSize = PageSizeHelper.getInstance().getChatPageSize(bizType + "");

        String tag = props.getTag();
        Conversation conversation = null;
        try {
            // The conversation is optional; if reading it throws, the error is logged and the
            // provider is built with a null conversation.
            Serializable serializableConversation = openContext.getParam().getSerializable(KEY_CONVERSATION);
            if (null != serializableConversation && serializableConversation instanceof Conversation) {
                conversation = (Conversation) serializableConversation;
            }
        }catch (Throwable e){
            MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception", account.getLongNick(), "ErrorConversationIdentifier_"+target.getTargetId()+"_"+target.getTargetType());
            MessageLog.e(TAG,e);
        }
        final Conversation originConversation = conversation;
        // An injected provider is kept, so its data and state are not lost.
        if (messageDataProvider == null) {//如果已经设置了MessageDP了，就不能在创建了
            isUseDpBuilder = false;
            MessageLog.e("messageUILoad", "messageVoModel new dp");
            // All provider work runs in order on one HandlerThread created at the first immediate
            // run.
            messageDataProvider = new MessageDataProvider(messageDOComparator, identifier, dataSource, new TimeScheduler() {
                @Override
                public void run(final BaseRunnable runnable) {
                    if (isDestory.get()) {
                        return;
                    }
                    if (!isThreadStart.get()) {
                        isThreadStart.set(true);
                        handlerThread = new CMHandlerThread("messageUI");
                        handlerThread.start();
                        singleHandler = new Handler(handlerThread.getLooper());
                    }
                    if (singleHandler != null) {
                        singleHandler.post(runnable);
                    }
                }

                @Override
                public void run(BaseRunnable runnable, long pageDelay) {
                    if (pageDelay <= 0) {
                        pageDelay = 0;
                    }
                    if (singleHandler != null) {
                        singleHandler.postDelayed(runnable, pageDelay);
                    }
                }
            }, originConversation, tag, MessageDataProvider.getValidTimeStamp(String.valueOf(bizType)));

            // Registers the new provider as the builder's load hook.
            MessageDataProviderBuilder.getInstance().setIMessageLoadHook(messageDataProvider);
            // The filtering hook is added only to a provider built here, though onDestroy removes
            // it from any provider.
            messageDataProvider.addDataProviderHook(dataProviderHook);
        }
        // Applies to both injected and built providers, so this model receives their events either
        // way.
        messageDataProvider.skipMerge(props.isSkipMerge());
        messageDataProvider.setEventListener(this);

        //更新初始化的数据，保持数据的一致性
        messageObservableList = this.messageDataProvider.getObservableList();
        // Seeds the displayed list from data a provider already holds, but only when nothing is
        // shown yet and the initial load has finished, so the first diff starts from that list
        // rather than from empty.
        if(messageObservableList!=null&&messageObservableList.size()>0&&preMessageList.size()==0){
            if(isReceivedInitData||messageDataProvider.getIsPreLoadOnDataComplete().get()) {
                preMessageList.addAll(this.messageVOConvert.convert(messageDataProvider.getListData()));
            }
        }

        //数据变更监听
        observableListOnListChangedCallback = new ObserverListBinder<Message, MessageVO>() {
            @Override
            public void notify(OnListChangedType type, HashSet<Message> changeDOSet) {

                if (listChangedTypeMap.get(type) != null) {
                    listChangedTypeMap.get(type).addAll(changeDOSet);
                }else{
                    listChangedTypeMap.put(type,changeDOSet);
                }
            }
        };
        messageObservableList.addOnListChangedCallback(observableListOnListChangedCallback);
    }

    @Override
    public void clearData() {
        this.messageDataProvider.clearData();
    }

    /**
     * Replays data already received, or otherwise asks the provider for its first page.
     */
    @Override
    public void loadMessage() {
            MessageLog.ftl(new MessageLog.FormatLog.Builder()
                    .type(0).module(4).point(4001)
                    .build());
            ChatPageLoad.getInstance().startDataLoadTime();
        if (isReceivedInitData) {
            MessageLog.e(TAG, " pre load post event_type_message_load");
            // The replay needs both a listener and a non-empty list; if either is missing, nothing
            // is sent and no load is started.
            if (mEventListeners.size() > 0 && preMessageList.size() > 0) {
                for (OnListChangedCallback callback : onListChangedCallbackList) {
                    callback.onChanged(preMessageList);
                }

                // Builds the load event the provider would send, with the raw Messages as content;
                // arg2 is set to true.
                Event event = new Event();
                List list = new ArrayList();
                for (int i = 0; i < preMessageList.size(); i++) {
                    list.add(preMessageList.get(i).originMessage);
                }
                event.content = list;
                event.arg2 = true;
                event.type = "event_type_message_load";

                for (EventListener eventListener : mEventListeners) {
                    if (eventListener != null) {
                        eventListener.onEvent(event);
                    }
                }
            }


        } else {
            // Anchored at initMessageCode and fetching newer messages; without it the newest page
            // is fetched going older.
            if(initMessageCode != null) {
                messageDataProvider.loadInit(FetchType.FetchTypeNew, pageSize, null, initMessageCode);
            } else {
                messageDataProvider.loadInit(FetchType.FetchTypeOld, pageSize, null);
            }
            UiTraceMonitor.getInstance().trace("MessageVOModel. loadMessage()");
        }
    }

    /**
     * Uses the given page size, not the field, and hands the loaded messages to the callback on
     * the next load event.
     */
    @Override
    public void loadMoreMessage(int pageSize,DataCallback<List<Message>> callback) {
        this.tempLoadCallback = callback;
        this.messageDataProvider.loadMoreAsync(FetchType.FetchTypeOld, pageSize,null);
    }

    /**
     * Marks that a range load was asked for; the callback gets the result of the next load event.
     */
    @Override
    public void loadSpecificRangeMessage(FetchType fetchType, int pageSize, Map<String, Object> params,
                                         MsgCode msgCode,DataCallback<List<Message>> callback) {
        this.tempLoadCallback = callback;
        this.hasSpecificRangeLoadFlag = true;
        messageDataProvider.loadSpecificRangeMessage(fetchType, pageSize, params, msgCode);
    }

    @Override
    public boolean getSpecificRangeMessageFlag() {
        return this.hasSpecificRangeLoadFlag;
    }

    /**
     * Call before componentWillMount; a null provider leaves componentWillMount to build one.
     */
    @Override
    public void setMessageDataProvider(MessageDataProvider messageDataProvider) {
        this.messageDataProvider = messageDataProvider;
        this.isUseDpBuilder = true;
        if(messageDataProvider!=null){
            MessageLog.e("messageUILoad","---setMessageDataProvider--");
            messageDataProvider.setEventListener(this);
        }
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> callback) {
        synchronized (onListChangedCallbackList){
            onListChangedCallbackList.add(callback);
        }

    }

    /**
     * Each call adds a new subscription that is not kept here; all of them end when onDestroy
     * disposes the pipe.
     */
    @Override
    public void addOnListChangedStickyCallback(final OnListChangedEvent<MessageVO> event) {

        loadStickyPipe.getObservable().subscribe(new Consumer<ListChangedEvent<MessageVO>>() {
            @Override
            public void accept(ListChangedEvent<MessageVO> event2) throws Exception {
                if(event!=null){
                    event.onChanged(event2);
                }
            }
        });
    }

    /**
     * Status events go straight to listeners, upload progress updates one item, and every other
     * event is diffed before listeners see it.
     */
    @Override
    public void onEvent(final Event<?> event) {
        if (event == null) {
            return;
        }

        if ("event_type_message_load_all_finish".equals(event.type) ||
            "event_type_message_add_loading".equals(event.type) ||
            "event_type_lost_init_message_cursor".equals(event.type)) {
            if(mEventListeners.size()>0) {
                for (EventListener eventListener : mEventListeners) {
                    if (eventListener != null) {
                        // Listeners get the provider in arg1, which overwrites whatever the event
                        // carried there.
                        event.arg1 = messageDataProvider;
                        eventListener.onEvent(event);
                    }
                }
            }
            return;
        }

        if(MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE.equals(event.type)){
            if(event.arg1 == null){
                return;
            }
            // arg3 holds the progress percentage; a missing arg1 is ignored.
            onItemProgressChanged((Message) event.arg1,(Integer)event.arg3);
            return;
        }
        if("event_type_message_load".equals(event.type)){
            // The one-shot callback receives the raw loaded Messages before the UI diff has been
            // applied.
            isReceivedInitData = true;
            if (tempLoadCallback != null) {
                tempLoadCallback.onData((List<Message>) event.content);
                tempLoadCallback = null;
            }
            MessageLog.e("messageUILoad","--isReceivedInitData--");
        }

        eventNotifyChanged(new Runnable() {
            @Override
            public void run() {
                if("event_type_message_load".equals(event.type)){
                    // Runs after the diff has been applied, so the reported size matches what is
                    // shown.
                    onItemLoad(preMessageList);
                }

                if (mEventListeners.size() > 0) {
                    for (EventListener eventListener : mEventListeners) {
                        if (eventListener != null) {
                            eventListener.onEvent(event);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pushes the current list to callbacks again before restarting the provider.
     */
    @Override
    public void onStart(){
        if (preMessageList.size() > 0) {
            for (OnListChangedCallback callback : onListChangedCallbackList) {
                callback.onChanged(preMessageList);
            }
        }
        if(messageDataProvider!=null){
            messageDataProvider.onStart();
        }
    }

    @Override
    public void addEventListener(EventListener eventListener) {
        mEventListeners.add(eventListener);
    }

    @Override
    public void addMessageHook(IDataProviderHook hook) {
        messageDataProvider.addDataProviderHook(hook);
    }

    @Override
    public void removeMessageHook(IDataProviderHook hook) {
        messageDataProvider.removeDataProviderHook(hook);
    }

    /**
     * Selecting the same item twice adds it twice; deselecting removes only the first match.
     */
    @Override
    public void selectedMessage(MessageVO message, boolean isSelect) {
        if (isSelect) {
            selectedMessageList.add(message);
        } else {
            selectedMessageList.remove(message);
        }
    }

    @Override
    public void clearSelectedMessages() {
        selectedMessageList.clear();
    }

    /**
     * Sorts the backing list in place, then returns a read-only copy, so later selections do not
     * change the returned list.
     */
    @Override
    public List<MessageVO> getSelectedMessages() {
        Collections.sort(selectedMessageList, messageVOComparator);
        return Collections.unmodifiableList(new ArrayList<>(selectedMessageList));
    }


    @Override
    public Message getMergeMessage(MsgCode msgCode) {
        if(messageDataProvider != null) {
            return messageDataProvider.getMergeMessage(msgCode);
        }
        return null;
    }

    @Override
    public IMessageLoadHook getMessageLoadHook() {
        return messageDataProvider.getIMessageLoadHook();
    }

    @Override
    public void setMessageLoadHook(IMessageLoadHook messageLoadHook) {
        messageDataProvider.setIMessageLoadHook(messageLoadHook);
    }

    @Override
    public boolean smartReloadMessage(){
        if(messageDataProvider != null){
            return messageDataProvider.smartReload();
        }
        return false;
    }

    /**
     * Posts to handlerThread; null until the first immediate scheduled run.
     */
    public Handler singleHandler;

    /**
     * Only the first item with the same message code is updated. For example progress 40 sets
     * uploadStatus 1 and progress 100 sets 2, and exactly one position is reported changed.
     */
    private void onItemProgressChanged(final Message originMessage,final int progress) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating a copy lets callbacks change preMessageList without breaking the loop.
                List<MessageVO> synList = new ArrayList<MessageVO>(preMessageList);
                for (int i = 0; i < synList.size(); i++) {
                    Message target = (Message) synList.get(i).originMessage;
                    if (originMessage.getCode().equals(target.getCode())) {
                        MessageVO messageVO = synList.get(i);
                        messageVO.uploadProgress = progress;
                        messageVO.uploadStatus = progress < 100 ? 1 : 2;
                        messageVO.status = originMessage.getStatus();

                        synchronized (onListChangedCallbackList) {
                            //通知对应条目的上传进度变更
                            for (OnListChangedCallback callback : onListChangedCallbackList) {
                                // The copy holds the same objects, so indexOf finds the item's
                                // current position in preMessageList.
                                callback.onItemRangeChanged(preMessageList, preMessageList.indexOf(messageVO), 1);
                            }
                        }
                        break;
                    }
                }
            }
        });

    }
}
