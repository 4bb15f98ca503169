/*
 * Hands message lists to registered resource-preloading processors and, on the synchronous path,
 * holds the caller's callback until those processors answer or a one-second timeout fires.
 * Processors are registered by message-type string, as type-independent processors, or as arrival
 * processors, and the mProcessorMap key "avatorProcessor" is run on every list. dealMessageRes
 * starts everything in the background without waiting. syncDealMessageRes turns the avatar and
 * per-type processors into Observables, zips them, tracks a MessageItem per conversation in
 * messageItemMap, and lets postMessage deliver the callback once. syncDealMessageArrive uses the
 * same zip-and-timeout pattern for arrival processors but tracks no items, and isDowngrade reads a
 * remote switch on its first call and caches the result.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class MessageResProcessorManager implements IMessageResPreLoadProvider, IMessageResCallBack {

    public static final String TAG = "MessageResProcessorManager";
    public static final String ORANGE_CONFIG_KEY_PRE_LOAD_MESSAGE_RES = "mpm_preload_message_res";
    public static final String ORANGE_CONFIG_BUSINESS = "mpm_business_switch";
    /**
     * Pending synchronous requests per conversation. The inner lists are plain ArrayLists, so
     * every change to them here happens while holding this manager's monitor, either in a
     * synchronized block or in the synchronized checkMessageItem.
     */
    public Map<Conversation, List<MessageItem>> messageItemMap = new ConcurrentHashMap<>();
    /**
     * Task id source. syncDealMessageRes takes the current value and advances it, while
     * dealMessageRes only reads it.
     */
    public AtomicLong mIndex = new AtomicLong(0);
    public static volatile MessageResProcessorManager mInstance;
    /**
     * Keyed by the decimal string of a message type (msgType + ""), plus the special key
     * "avatorProcessor".
     */
    public Map<String, IMessageResProcessor> mProcessorMap = new ConcurrentHashMap<>();
    /**
     * Type strings registered through putProcessor(processor, type); getMessageTypeList uses this
     * list to decide which messages are grouped for a typed processor.
     */
    public List<String> processorTypeList = new CopyOnWriteArrayList<>();
    public List<IMessageResProcessor> processorNoTypeList = new CopyOnWriteArrayList<>();
    /**
     * Every processor in this list was also added to processorNoTypeList by
     * putProcessor(processor, true).
     */
    public List<IMessageResProcessor> processorArriveList = new CopyOnWriteArrayList<>();
    public long maxDealTime = 1000*60;
    /**
     * Cached downgrade switch; isRequest records whether the first configuration read has already
     * been claimed.
     */
    public AtomicBoolean isDowngrade = new AtomicBoolean(false);
    public AtomicBoolean isRequest = new AtomicBoolean(false);


    /**
     * Double-checked lazy singleton. The field is volatile, and the second null check under the
     * class lock is what stops two instances being built.
     */
    public static MessageResProcessorManager getInstance() {
        if (mInstance == null) {
            synchronized (MessageResProcessorManager.class) {
                if (mInstance == null) {
                    mInstance = new MessageResProcessorManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Arrival processors in processorArriveList stay registered after this call.
     */
    public void clearProcessor() {
        this.processorTypeList.clear();
        this.mProcessorMap.clear();
        this.processorNoTypeList.clear();
    }

    /**
     * A later processor for the same type string replaces the earlier one in the map, while the
     * type string is listed only once; a null processor is ignored.
     */
    public void putProcessor(IMessageResProcessor processor, String strSourceType) {
        if (processor == null) {
            return;
        }
        mProcessorMap.put(strSourceType, processor);
        if (!processorTypeList.contains(strSourceType)) {
            processorTypeList.add(strSourceType);
        }
    }

    public void putProcessor(IMessageResProcessor processor) {
        putProcessor(processor, false);
    }

    /**
     * Duplicates are detected with contains. A processor registered with processArriveMessage true
     * sits in both lists, so it runs for dealMessageRes, syncDealMessageRes and
     * syncDealMessageArrive.
     */
    public void putProcessor(IMessageResProcessor processor, boolean processArriveMessage) {
        if (processor == null) {
            return;
        }
        if (!processorNoTypeList.contains(processor)) {
            processorNoTypeList.add(processor);
        }
        if (processArriveMessage && !processorArriveList.contains(processor)) {
            processorArriveList.add(processor);
        }

    }

    /**
     * Fire-and-forget variant: all work runs on the preload scheduler and every processor gets a
     * null callback. Messages whose type has no typed processor are seen only by the avatar and
     * type-independent processors, and a null or empty list does nothing.
     */
    @Override
    public void dealMessageRes(final Conversation conversation, final Map<String, Object> extMap, final List<Message> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<Integer, List<Message>> messageTypeList = getMessageTypeList(messageList);
                // Starts at 1 and grows once per non-empty group, so a value above 1 means at
                // least one typed group exists. Example: msgTypes 1, 1, 3 with both types
                // registered give groups {1:[2 messages], 3:[1 message]}, a count of 3, and
                // per-type dispatch runs.
                int callBackCount = 1;
                for (Map.Entry<Integer, List<Message>> entry : messageTypeList.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        callBackCount++;
                    }
                }
                Map<String, Object> preloadExt = new HashMap<>();
                preloadExt.put("dataSource", ValueUtil.getString(extMap, "dataSource"));
                // Reads mIndex without advancing it, unlike syncDealMessageRes.
                preloadExt.put("taskId", mIndex.longValue());
                startDealMessageAvatars(conversation, preloadExt, messageList);
                startDealAllMessageProcessor(conversation, preloadExt, messageList);
                if (callBackCount > 1) {
                    startDealMessageRes(conversation, preloadExt, messageTypeList);
                }

            }
        });
    }

    /**
     * Groups messages by getMsgType and keeps only types present in processorTypeList, preserving
     * input order within each group. Example: types 1, 2, 1 with only "1" registered give {1:[m0,
     * m2]}.
     */
    private Map<Integer, List<Message>> getMessageTypeList(List<Message> messageList) {
        Map<Integer, List<Message>> messageTypeList = new HashMap<>();
        for (Message message : messageList) {
            if (processorTypeList.contains(message.getMsgType() + "")) {
                List<Message> typeList = messageTypeList.get(message.getMsgType());
                if (typeList == null) {
                    typeList = new ArrayList<>();
                    messageTypeList.put(message.getMsgType(), typeList);
                }
                typeList.add(message);
            }
        }
        return messageTypeList;
    }

    /**
     * Builds one cold Observable per group that has a processor. Work starts only when zip
     * subscribes, and it then runs on the preload executor. Each Observable emits callbackExt
     * after the processor calls back, and errors are replaced by callbackExt so one failing source
     * does not fail the zip. A processor that never calls back leaves its source silent, and only
     * the timeout ends the zip.
     */
    private List<Observable<Void>> getMessageTypeObservables(final Conversation conversation, Map<String, Object> callbackExt, Map<Integer, List<Message>> messageTypeList) {
        List<Observable<Void>> observables = new ArrayList<>();
        if (messageTypeList == null || messageTypeList.isEmpty()) {
            return observables;
        }
        for (final Map.Entry<Integer, List<Message>> entry : messageTypeList.entrySet()) {
            final IMessageResProcessor resProcessor = mProcessorMap.get(entry.getKey() + "");
            if (resProcessor == null) {
                continue;
            }
            Observable observable = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(final ObservableEmitter emitter) throws Exception {
                    long mustBe = System.currentTimeMillis();
                    if (resProcessor != null) {
                        resProcessor.dealMessageRes(callbackExt, conversation, entry.getValue(),
                            new IMessageResCallBack() {
                                @Override
                                public void onMessageResResult(Map<String, Object> callbackExt, Conversation conversation, List<Message> messageList) {
                                    // Elapsed time is measured from subscription, not from
                                    // creation.
                                    long use = System.currentTimeMillis() - mustBe;
                                    MessageLog.e(TAG, entry.getKey() + "_Process use time is " + use+ conversation);
                                    // Bumps the counter of the MessageItem whose id matches the
                                    // taskId in callbackExt.
                                    checkMessageItem(conversation,callbackExt,messageList);
                                    emitter.onNext(callbackExt);
                                    emitter.onComplete();
                                }
                            });
                    }

                }
            }).onErrorReturnItem(callbackExt).subscribeOn(Schedulers.from(MessagePreLoadScheduler.getExecutorService()));
            observables.add(observable);
        }
        return observables;
    }

    /**
     * Avatar preloading with no callback, for the fire-and-forget path.
     */
    private void startDealMessageAvatars(final Conversation conversation, final Map<String, Object> extMap, final List<Message> messageList) {
        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("BaseRunnable", "startDealMessageAvatars");
                final IMessageResProcessor resProcessor = mProcessorMap.get("avatorProcessor");
                if (resProcessor != null) {
                    resProcessor.dealMessageRes(extMap, conversation, messageList, null);

                }
            }
        });
    }

    /**
     * Each group's processor runs in its own scheduler task with a null callback, so the groups
     * proceed independently.
     */
    private void startDealMessageRes(final Conversation conversation, final Map<String, Object> extMap, Map<Integer, List<Message>> messageTypeList) {
        MessageLog.e("messageUILoad", "startDealMessageRes");
        for (final Map.Entry<Integer, List<Message>> entry : messageTypeList.entrySet()) {
            final IMessageResProcessor resProcessor = mProcessorMap.get(entry.getKey() + "");
            if (resProcessor == null) {
                continue;
            }
            MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    resProcessor.dealMessageRes(extMap, conversation, entry.getValue(), null);
                }
            });
        }
    }

    /**
     * 异步触发所有不区分消息类型的IMessageResProcessor
     */
    public void startDealAllMessageProcessor(final Conversation conversation, final Map<String, Object> preloadExt, final List<Message> messageList) {
        // Every processor receives the same preloadExt map and message list instances, and each
        // runs in its own task.
        for (final IMessageResProcessor processor : processorNoTypeList) {
            MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    processor.dealMessageRes(preloadExt, conversation, messageList, null);
                }
            });
        }

    }

    /**
     * getAndSet lets only the first caller read the configuration; later calls return the cached
     * flag, and nothing shown here resets it. The value "1", which is also the default, means not
     * downgraded, and any other value means downgraded.
     */
    @Override
    public boolean isDowngrade() {
        if (isRequest.getAndSet(true)) {
            return isDowngrade.get();
        }
        String config = OrangeConfig.getInstance().getConfig(
                ORANGE_CONFIG_BUSINESS,
                ORANGE_CONFIG_KEY_PRE_LOAD_MESSAGE_RES, "1");
        if("1".equals(config)){
            MessageLog.e(TAG,"preload message  res isDowngrade false");
            isDowngrade.set(false);
        }else{
            MessageLog.e(TAG,"preload message  res isDowngrade true");
            isDowngrade.set(true);
        }
        return isDowngrade.get();
    }

    @Override
    public void syncDealMessageArrive(final Conversation conversation, final Map<String, Object> extMap, final List<Message> messageList, final IMessageResPreLoadCallBack preLoadCallBack) {

        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0)
            .module(5)
            .point(5003)
            .ext("arrive", "1").build());
        // One Observable per arrival processor; each emits extMap when its processor calls back,
        // whatever arguments that callback receives.
        List<Observable> observables = new ArrayList<>();
        for(final IMessageResProcessor resProcessor : processorArriveList){
            Observable observable = PureObservable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) throws Exception {
                    resProcessor.dealMessageRes(extMap, conversation, messageList, new IMessageResCallBack() {
                        @Override
                        public void onMessageResResult(Map<String, Object> callbackExt, Conversation conversation, List<Message> messageList) {
                            emitter.onNext(extMap);
                            emitter.onComplete();
                        }
                    });
                }
            }).onErrorReturnItem(extMap);

            observables.add(observable);
        }
        // With no arrival processors, the callback fires at once with the unchanged list.
        if(observables.size()>0) {
            // The zipped value is ignored and only termination matters. A normal completion and a
            // timeout or error both call preLoadCallBack with the original messageList.
            Observable.zip((List) observables, new Function<Object[], Object>() {
                @Override
                public Object apply(Object[] objects) throws Exception {
                    return 1;
                }
            })
                .timeout(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer() {
                @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(Object value) {

            }

            @Override public void onError(Throwable e) {
                MessageLog.e("messageUILoad", "syncDealMessageRes timeout post");
                if (preLoadCallBack != null) {
                    preLoadCallBack.onMessageResLoadComplete(messageList);
                }
            }

            @Override public void onComplete() {
                MessageLog.e("messageUILoad", "syncDealMessageRes onComplete post");
                if (preLoadCallBack != null) {
                    preLoadCallBack.onMessageResLoadComplete(messageList);
                }
            }
        });
        }else{
            if (preLoadCallBack != null) {
                preLoadCallBack.onMessageResLoadComplete(messageList);
            }
        }
    }

    /**
     * Synchronous variant. A null or empty list completes at once on the caller's thread.
     * Otherwise the work moves to the preload scheduler: it takes a fresh taskId, builds the
     * avatar and per-type Observables, starts type-independent processors without waiting for
     * them, and registers a MessageItem before subscribing to the zip.
     */
    @Override
    public void syncDealMessageRes(final Conversation conversation, final Map<String, Object> extMap, final List<Message> messageList
            , final IMessageResPreLoadCallBack preLoadCallBack) {

        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0)
            .module(5)
            .point(5003).build());

        if (messageList == null || messageList.size() == 0) {
            if (preLoadCallBack != null) {
                preLoadCallBack.onMessageResLoadComplete(messageList);
            }
            return;
        }

        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<Integer, List<Message>> messageTypeList = getMessageTypeList(messageList);
                Map<String, Object> callbackExt = new HashMap<>();
                // getAndAdd gives each call a distinct id, starting from 0.
                long taskId = mIndex.getAndAdd(1);
                callbackExt.put("taskId", taskId);
                callbackExt.put("dataSource", ValueUtil.getString(extMap, "dataSource"));
                List<Observable> observables = new ArrayList<>();
                Observable avatorObservable = getAvatorObservable(conversation, messageList, callbackExt);
                if (avatorObservable != null) {
                    observables.add(avatorObservable);
                }
                observables.addAll(getMessageTypeObservables(conversation, callbackExt, messageTypeList));

                startDealAllMessageProcessor(conversation, callbackExt, messageList);

                // The MessageItem must be in messageItemMap before zip subscribes, because
                // subscribing starts the processors, whose callbacks find the item by taskId in
                // checkMessageItem.
                if (observables.size() > 0) {
                    // Holds the callback, the list, the task id and the number of zipped sources.
                    final MessageItem messageItem = new MessageItem(preLoadCallBack, messageList, taskId, observables.size());
                    synchronized (MessageResProcessorManager.this) {
                        List<MessageItem> messageItems = messageItemMap.get(conversation);
                        if (messageItems == null) {
                            messageItems = new ArrayList<>();
                            messageItemMap.put(conversation, messageItems);
                        }
                        messageItems.add(messageItem);
                    }
                    // The zip emits once every source has emitted. Both completion and a timeout
                    // after 1000 ms go to postMessage, which guards against delivering twice.
                    Observable.zip((List) observables, new Function<Object[], MessageItem>() {
                        @Override
                        public MessageItem apply(Object[] objects) throws Exception {
                            return messageItem;
                        }
                    })
                            .timeout(1000, TimeUnit.MILLISECONDS)
                            .subscribe(new Observer<MessageItem>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(MessageItem value) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    MessageLog.e("messageUILoad", "syncDealMessageRes timeout post");
                                    postMessage(conversation, messageItem);
                                }

                                @Override
                                public void onComplete() {
                                    MessageLog.e("messageUILoad", "syncDealMessageRes onComplete post");
                                    postMessage(conversation, messageItem);
                                }
                            });
                } else {
                    // No avatar processor and no typed group, so there is nothing to wait for.
                    if (preLoadCallBack != null) {
                        preLoadCallBack.onMessageResLoadComplete(messageList);
                    }
                }

            }
        });
    }

    /**
     * The status flag turns a second call for the same item into a no-op. It is set before the
     * callback runs, and in debug builds a missing callback throws at this point. Afterwards the
     * item is removed, and the conversation's entry is dropped once its list is empty.
     */
    private void postMessage(Conversation conversation, MessageItem messageItem) {
        if(messageItem.getStatus()){
            MessageLog.e("messageUILoad", "postMessage is complete not post");
            return;
        }
        messageItem.setStatus(true);
        if (messageItem.getCallBack() != null) {
            messageItem.getCallBack().onMessageResLoadComplete(messageItem.getMessageList());
        } else if(Env.isDebug()){
            throw new NullPointerException(conversation+" IMessageResPreLoadCallBack is null");
        }
        synchronized (this) {
            List<MessageItem> messageItems = messageItemMap.get(conversation);
            if (messageItems != null) {
                messageItems.remove(messageItem);
                if (messageItems.size() == 0) {
                    messageItemMap.remove(conversation);
                }
            }
        }
    }

    /**
     * Returns null when no avatar processor is registered, so the caller leaves it out of the zip.
     * Otherwise it follows the same pattern as the per-type Observables and emits extMap after the
     * processor calls back.
     */
    public Observable getAvatorObservable(final Conversation conversation, final List<Message> messageList, final Map<String, Object> extMap) {
        final IMessageResProcessor resProcessor = mProcessorMap.get("avatorProcessor");
        if (resProcessor == null) {
            return null;
        }
       return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                long mustBe = System.currentTimeMillis();
                resProcessor.dealMessageRes(extMap, conversation, messageList,
                    new IMessageResCallBack() {
                        @Override
                        public void onMessageResResult(Map<String, Object> callbackExt, Conversation conversation, List<Message> messageList) {
                            long use = System.currentTimeMillis() - mustBe;
                            MessageLog.e(TAG, "avatorProcess use time is " + use+ conversation);
                            checkMessageItem(conversation,callbackExt,messageList);
                            emitter.onNext(extMap);
                            emitter.onComplete();
                        }
                    });
            }
        }).onErrorReturnItem(extMap).subscribeOn(Schedulers.from(MessagePreLoadScheduler.getExecutorService()));

    }

    /**
     * Shares the manager's monitor with the blocks that edit messageItemMap. It scans the
     * conversation's items for the one whose id equals callbackExt's "taskId", increments that
     * item's count, and returns it, or null if there is no match. A match depends on the processor
     * passing back the same callbackExt it was given.
     */
    private synchronized MessageItem checkMessageItem(Conversation conversation,Map<String, Object> callbackExt, List<Message> messageList){
        MessageItem messageItem = null;
        List<MessageItem> conversationList = messageItemMap.get(conversation);
        if(conversationList!=null){
            for(MessageItem item:conversationList){
                if(item.getId()== ValueUtil.getInteger(callbackExt,"taskId")){
                    item.addCurrentCount();
                    messageItem = item;
                    break;
                }
            }
        }

        return messageItem;
    }

    /**
     * Used when this manager itself is passed as a processor callback; it performs the same count
     * bump.
     */
    @Override
    public void onMessageResResult(Map<String, Object> callbackExt, Conversation conversation, List<Message> messageList) {
        MessageLog.e("messageUILoad", "onMessageResResult ");
        checkMessageItem(conversation,callbackExt,messageList);
    }
}
