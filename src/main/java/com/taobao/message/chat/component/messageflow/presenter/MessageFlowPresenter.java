/*
 * Presents a chat message list: it listens to an IMessageVOModel for list changes and model
 * events, and turns them into view updates, scroll decisions and bubbled events. The constructor
 * wires everything together. When load-more animation is enabled, a data-provider hook and a load
 * hook keep a "loading" placeholder message at the top of the list and keep it out of paging
 * cursors. List callbacks from any thread are moved to the main thread before touching the view.
 * start() replays existing items and then asks the model to load. end() removes the placeholder
 * and the hook.
 */
package com.taobao.message.chat.component.messageflow.presenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.data.LoadingMessageHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Besides list callbacks, it handles bubble events from the view (scroll, pull to load) and maps
 * them to model load calls, with the mapping flipped when the list is reversed.
 */
public class MessageFlowPresenter extends AbMessageFlowPresenter {
    public static final String TAG = "MessageFlowPresenter";
    public AbMessageFlowView mView;
    public IMessageVOModel mMessageVOModel;
    public MessageFlowContract.Props messageFlowProps;
    /**
     * Message to show first. When non-null, the first load scrolls to and highlights it instead of
     * scrolling to the bottom, and the "new version" scroll logic is switched on.
     */
    public MsgCode mInitMsgCode;
    /**
     * Cleared by the first call to onInnerItemRangeInserted, so the initial positioning runs only
     * once.
     */
    public boolean mFirstLoadFlag = true;// 首次加载数据
    /**
     * Cleared the first time the user scrolls with a negative delta before everything has loaded,
     * so the placeholder is sent only once.
     */
    public boolean mFirstScrollFlag = true;// 首次滑动
    /**
     * When true, pull-up and pull-down load directions are swapped in handleEvent.
     */
    public boolean isReversed = false;
    /**
     * Owns the single loading placeholder message. It is created lazily in onItemRangeInserted
     * from the first list item.
     */
    public LoadingMessageHelper mLoadingHelper = new LoadingMessageHelper();
    /**
     * Set once the model reports that all history is loaded. After that the hook stops
     * re-inserting the placeholder.
     */
    public boolean loadingFinish = false;
    public static final String LOADING_ID_PRE = "loading";


    /**
     * Stays null unless the props enable the load-more animation, so end() passes whatever this
     * holds to removeMessageHook.
     */
    public IDataProviderHook mHook;


    public MessageFlowPresenter(AbMessageFlowView view, IMessageVOModel model, MessageFlowContract.Props props) {
        messageFlowProps = props;
        mInitMsgCode = props.getInitMsgCode();
        mMessageVOModel = model;
        // The presenter registers itself before the view is assigned at the end of the
        // constructor, so the listeners below only rely on mView when events arrive later.
        mMessageVOModel.addOnListChangedCallback(this);
        if(props.isShowLoadMoreAnimation()){
            // moves the loading placeholder back to the top of the list
            mHook = new IDataProviderHook<Message>() {
                @Override
                public void onStart() {
                }

                @Override
                public List<Message> hookAfterDataHandle(ListDataProvider<Message> listDataProvider) {
                    // The list is edited in place through the provider and then returned. An empty
                    // or null list is returned unchanged.
                    List<Message> list = listDataProvider.getObservableList();
                    if(list != null && list.size() > 0){
                        Message lastMsg = new Message(null);
                        // Index 0 is only remembered as the base for a new placeholder. The search
                        // for an old placeholder starts at index 1. For example, with [A, B,
                        // loading, C], the loading entry at index 2 is removed and a fresh one
                        // built from A is put at index 0. A placeholder already at index 0 is left
                        // alone.
                        for(int i = 0; i < list.size(); i++){
                            Message msg = list.get(i);
                            if(i ==0){
                                lastMsg = msg;
                            }
                            if(i == 0){
                                continue;
                            }
                            if(msg != null && msg.getCode() != null && mLoadingHelper.getLoadingId(false).equals(msg.getCode().getMessageId())){
                                listDataProvider.removeDataList(Collections.singletonList(msg));
                                if(!loadingFinish) {
                                    listDataProvider.addDataByIndex(mLoadingHelper.createLoadingMessage(lastMsg).originMessage,0);
                                }
                                // Only the first matching placeholder is handled per pass.
                                break;
                            }
                        }
                    }
                    return list;
                }

                @Override
                public List<Message> hookBeforeDataHandle(List<Message> sender, CallContext context) {
                    return sender;
                }


                @Override
                public void onStop() {
                }
            };
            mMessageVOModel.addMessageHook(mHook);

            // The previous load hook is captured so the replacement below can forward the
            // after-load callbacks to it.
            final IMessageLoadHook messageLoadHook = mMessageVOModel.getMessageLoadHook();
            mMessageVOModel.setMessageLoadHook(new IMessageLoadHook() {
                @Override
                public Message customCursor(Conversation conversation, Message message, List<Message> list) {
                    // If the paging cursor is the placeholder, an adjacent real message is used
                    // instead. If the list starts with a placeholder, the second item is returned.
                    // If it ends with one, the second to last is returned. Otherwise the cursor is
                    // kept as given.
                    if(list != null && list.size()>0 && message != null) {
                        try {
                            if (message.getCode().getMessageId().startsWith("loading")) {
                                if (list.get(0).getCode().getMessageId().startsWith("loading")) {
                                    return list.get(1);
                                } else if (list.get(list.size() - 1).getCode().getMessageId().startsWith("loading")) {
                                    return list.get(list.size() - 2);
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                    return message;
                }
                @Override
                public void loadMessageAfter(Conversation conversation, Map<String, Object> map, Message cursor, List<Message> resultList, IMessageResPreLoadCallBack messageResPreLoadCallBack) {
                    if(messageLoadHook != null){
                        messageLoadHook.loadMessageAfter(conversation,map,cursor,resultList,messageResPreLoadCallBack);
                    }
                }

                @Override
                public void arriveMessageAfter(Conversation conversation, Map<String, Object> map, Message message, List<Message> list, IMessageResPreLoadCallBack messageResPreLoadCallBack) {
                    if(messageLoadHook != null){
                        messageLoadHook.arriveMessageAfter(conversation,map,message,list,messageResPreLoadCallBack);
                    }
                }
            });
        }
        // This listener is always registered. It tracks the end of history, re-runs the
        // placeholder hook on request, and bubbles a first-page event when a load event carries
        // Boolean true in arg2.
        mMessageVOModel.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event event) {
                if("event_type_message_load_all_finish".equals(event.type)){
                    loadingFinish = true;
                    // Once all messages are loaded the placeholder is no longer needed, so it is
                    // removed from the in-memory list.
                    mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
                }else if("event_type_message_add_loading".equals(event.type)){
                    ListDataProvider provider = (ListDataProvider) event.arg1;
                    if(provider == null){
                        return;
                    }
                    MessageLog.e("messageUILoad", "-EVENT_TYPE_MESSAGE_ADD_LOADING- ");
                    if(mHook != null) {
                        // Re-runs the placeholder repositioning directly on the provider carried
                        // in arg1. Nothing happens if the animation is off, because mHook is then
                        // null.
                        mHook.hookAfterDataHandle(provider);
                    }
                }else if("event_type_message_load".equals(event.type)){
                    if(event.arg2 == null){
                        return;
                    }
                    if(event.arg2 instanceof Boolean && (Boolean) event.arg2){
                        MessageLog.e(TAG, " first page event dispatch ");
                        BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.first.page", event.content);
                        bubbleEvent.strArg0 = event.name;
                        bubbleEvent.boolArg0 = true;
                        dispatch(bubbleEvent);
                    }

                }
            }
        });
        // Decided once, at construction time. The arrival-driven scrolling below is registered
        // only when an initial message or a specific-range flag is present.
        if (useNewVersion()) {
            mMessageVOModel.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event event) {
                    if (MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)) {
                        // An arrival event without content is still bubbled up, with a null list
                        // and boolArg0 false, to signal that no scroll happened.
                        if (event.content == null) {
                            BubbleEvent<List<Message>> bubbleEvent = new BubbleEvent<>("event.message.msgflow.arrive", null);
                            bubbleEvent.strArg0 = event.name;
                            bubbleEvent.boolArg0 = false;
                            dispatch(bubbleEvent);
                            return;
                        }
                        // An event named "1" always forces a scroll to the bottom and reports
                        // boolArg0 true.
                        if("1".equals(event.name)){
                            mView.scrollToBottom();
                            List<Message> messageList = (List<Message>) event.content;
                            BubbleEvent<List<Message>> bubbleEvent = new BubbleEvent<>("event.message.msgflow.arrive", messageList);
                            bubbleEvent.strArg0 = event.name;
                            bubbleEvent.boolArg0 = true;
                            dispatch(bubbleEvent);
                            return;
                        }
                        List<Message> messageList = (List<Message>) event.content;
                        List<MessageVO> messageVOList = mMessageVOModel.getMessageVOList();
                        MessageVO lastVO = null;
                        boolean scrollToBottom = false;
                        // With an empty view-model list there is no last item, so scrollToBottom
                        // stays false and the event is bubbled without scrolling.
                        if (messageVOList.size() - 1 >= 0) {
                            lastVO = messageVOList.get(messageVOList.size() - 1);
                        }
                        if (lastVO != null) {
                            scrollToBottom = needToScrollToBottomNew(messageVOList,lastVO,messageList.size());
                        }
                        if (scrollToBottom) {
                            mView.scrollToBottom();
                        }
                        BubbleEvent<List<Message>> bubbleEvent = new BubbleEvent<>("event.message.msgflow.arrive", messageList);
                        bubbleEvent.strArg0 = event.name;
                        // boolArg0 tells listeners whether this arrival caused a scroll to the
                        // bottom.
                        bubbleEvent.boolArg0 = scrollToBottom;
                        dispatch(bubbleEvent);
                    } else if ("event_type_message_load".equals(event.type)) {
                        if (event.arg1 instanceof Integer) {
                            // A load event whose arg1 is the Integer 1 requests a jump to the
                            // bottom.
                            if (((Integer) event.arg1).intValue() == 1) {
                                mView.scrollToBottom();
                            }
                        }
                    }else if("event_type_lost_init_message_cursor".equals(event.type)){
                        // Reports that the initial cursor message could not be found, so the
                        // container can react.
                        dispatch(new BubbleEvent<>("event.message.msgflow.initCursorLost"));
                    }
                }
            });
            mMessageVOModel.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event event) {
                    if ("event_type_message_load".equals(event.type)) {
                        if (event.arg1 instanceof Integer) {
                            if (((Integer) event.arg1).intValue() == 1) {
                                mView.scrollToBottom();
                            }
                        }
                    }
                }
            });
        }
        mView = view;
    }


    @Override
    public void end() {
        super.end();
        if(mLoadingHelper.getLoadingMessage() != null) {
            mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
        }
        mMessageVOModel.removeMessageHook(mHook);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Returns true when the event is consumed. Unrecognised names, and pull-up in the
        // non-reversed old mode, return false.
        if(event == null){
            return false;
        }

        if(TextUtils.equals("event.message.msgflow.sendStatusClick", event.name)){
            return true;
        }else if (TextUtils.equals("event.message.msgflow.listScrolled", event.name)){
            // intArg1 below zero is read as scrolling toward older content. The placeholder is
            // pushed into the model only on the first such scroll and only while more history
            // remains.
            if(mFirstScrollFlag && event.intArg1 < 0 && !loadingFinish){
                mFirstScrollFlag = false;
                mMessageVOModel.sendOldMemoryMessage(mLoadingHelper.getLoadingMessage());
            }
            return true;
        } else if (isReversed) {
            if (TextUtils.equals(event.name, "event.message.msgflow.listPullUpToLoad")) {
                mMessageVOModel.loadMoreMessage(null);
                return true;
            } else if (TextUtils.equals(event.name, "event.message.msgflow.listPullDownToLoad")) {
                mMessageVOModel.loadLastMessage(null);
                return true;
            }
        } else {
            if (TextUtils.equals(event.name, "event.message.msgflow.listPullDownToLoad")) {
                mMessageVOModel.loadMoreMessage(null);
                return true;
            } else if (TextUtils.equals(event.name, "event.message.msgflow.listPullUpToLoad")) {
                // In normal orientation, pulling up to load newer messages is only supported in
                // the new version. Otherwise the event falls through unhandled.
                if (useNewVersion()) {
                    mMessageVOModel.loadLastMessage(null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a formatted log entry whose ext field records which list callback fired.
     */
    private void mark(String type) {
        MessageLog.FormatLog.Builder build = new MessageLog.FormatLog.Builder();
        build.type(0).module(4).point(4007).ext("type", String.valueOf(type));
        MessageLog.ftl(build.build());
    }

    /**
     * Decides whether the list should scroll to the bottom after new items were added.
     *
     * @param messageVOList
     * @param newMessageVO
     * @param addPosition
     * @param newSize
     * @return
     */
    private boolean needToScrollToBottom(List<MessageVO> messageVOList, MessageVO newMessageVO, int addPosition, int newSize) {
        // Decision order: a headType of 2 always scrolls. An insert that starts right after the
        // last visible row and reaches the end of the list scrolls. Otherwise the list scrolls
        // only when the last visible row is within the last four items. For example, with 30
        // items, a last visible position of 25 (below 26) does not scroll, while 26 does.
        boolean needToScroll = false;
        if (newMessageVO.headType == 2) {
            needToScroll = true;
        } else if (mView.getLastVisiblePosition() + 1 == addPosition && addPosition + newSize == messageVOList.size()) {
            needToScroll = true;
        } else if (mView.getLastVisiblePosition() < messageVOList.size() - 4) {//last visible position is before the last four items
            needToScroll = false;
        } else {
            needToScroll = true;
        }
        return needToScroll;
    }


    /**
     * Scrolls when the last visible position is within 3 plus newSize rows of the end. For
     * example, with 20 items and 2 new ones the threshold is 15, so a last visible position of 15
     * scrolls and 14 does not. The newMessageVO argument is not consulted.
     */
    private boolean needToScrollToBottomNew(List<MessageVO> messageVOList, MessageVO newMessageVO, int newSize) {
        int lastvisibalepostion = mView.getLastVisiblePosition();
        if (lastvisibalepostion >= messageVOList.size() - (3 + newSize)) {
            return true;
        }
        return false;
    }


    /**
     * Runs on the main thread. It always hands the full list to the view and notifies the inserted
     * range before deciding on any scroll.
     */
    private void onInnerItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
        MessageLog.e("messageUILoad", " ui onInnerItemRangeInserted");
        mView.setData(sender);
        mView.notifyAddMessageNew(positionStart,itemCount);
        if (mFirstLoadFlag) {
            mFirstLoadFlag = false;
            if (mInitMsgCode == null) {
                mView.scrollToBottom();
            } else {
                final int findMessagePositon = findMessagePositon(mInitMsgCode);
                if (findMessagePositon >= 0) {
                    // Header views sit in front of the messages in the adapter, so their count is
                    // added to the data index.
                    mView.scrollToPositionWithOffset(findMessagePositon + mView.getHeaderViewsCount(), 0);
                    ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
                    if (configurableInfoProvider != null) {
                        // A remote switch, defaulting to "1", controls whether the target message
                        // is highlighted. The 100 ms delay lets the scroll take effect first.
                        String config = configurableInfoProvider.getConfig("mpm_business_switch", "shimmerItem", "1");
                        if ("1".equals(config)) {
                            UIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mView.shimmerItemByPosition(findMessagePositon,Color.parseColor("#27FFC300"));
                                }
                            },100);
                        }
                    }
                }
            }
            MessageLog.e("messageUILoad", "onInnerItemRangeInserted end--" + itemCount);
        } else {
            if(sender.size() == 0){
                return;
            }
            // Only inserts that reach the end of the list are treated as new arrivals. Inserts
            // elsewhere, such as older pages prepended at the top, leave the scroll position
            // alone.
            if (positionStart + itemCount != sender.size()) {
                return;
            }
            // In the new version, scrolling on arrival is done by the arrive-event listener, so
            // nothing is done here.
            if (useNewVersion()) {
                return;
            } else {
                MessageVO messageVO = sender.get(sender.size() - 1);
                if (needToScrollToBottom(sender, messageVO, positionStart, itemCount)) {
                    mView.scrollToBottom();
                }
            }

        }
    }

    /**
     * True when the flow was opened at a specific message or the model is in specific-range mode.
     * This decides which scroll logic and pull-up handling apply.
     */
    private boolean useNewVersion() {
        if (mInitMsgCode != null
                || mMessageVOModel.getSpecificRangeMessageFlag()) {
            return true;
        }
        return false;
    }

    /**
     * Compares by MsgCode equality and casts every originMessage to Message.
     */
    final boolean containsMsg4VO(List<MessageVO> list, MsgCode code){
        for(MessageVO vo:list){
            if(code.equals(((Message)vo.originMessage).getCode())){
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search over the current view-model list that skips null entries and non-Message
     * origins. Returns the first matching index, or -1 for a null code or no match.
     */
    private int findMessagePositon(MsgCode code) {
        if (code == null) {
            return -1;
        }
        List<MessageVO> messageVOList = mMessageVOModel.getMessageVOList();
        for (int i = 0; i < messageVOList.size(); i++) {
            if (messageVOList.get(i) != null && messageVOList.get(i).originMessage instanceof Message) {
                if (code.equals(((Message)messageVOList.get(i).originMessage).getCode())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Resolves a code to the code of the message it was merged into, if any. The merged code is
     * used only when it has a non-empty id that differs, ignoring case, from the given id. In
     * every other case, including an exception, the input code is returned unchanged.
     */
    final MsgCode getMergeMessage(MsgCode code){
        try {
            final Message mergeMsg = mMessageVOModel.getMergeMessage(code);
            if (mergeMsg!= null && mergeMsg.getCode() != null && !TextUtils.isEmpty(mergeMsg.getCode().getMessageId()) && !mergeMsg.getCode().getMessageId().equalsIgnoreCase(code.getMessageId())) {
                return mergeMsg.getCode();
            }
        } catch (Exception e) {
            if(Env.isDebug()) {
                MessageLog.d(TAG, "MessageFlowComponent getMergeMessage error");
                e.printStackTrace();
            }
            return code;
        }
        return code;
    }

    @Override
    public void scrollToMessage(MsgCode code) {
        if(code == null){
            return;
        }
        List<MessageVO> list = mMessageVOModel.getMessageVOList();
        if(list.size() <= 0){
            return;
        }
        // The merged message's code is what sits in the list, so lookups use it instead of the
        // requested code.
        final MsgCode mergeMessage = getMergeMessage(code);
        if(containsMsg4VO(list, mergeMessage)) {
            for (int i = 0; i < list.size(); i++) {
                if (((Message) list.get(i).originMessage).getCode().equals(mergeMessage)) {
                    // Scrolls to the raw list index with no header offset added.
                    mView.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }else{
            // When the target is not loaded, up to 15 messages are fetched around it with
            // FetchTypeNew. The scroll happens after the data arrives.
            mMessageVOModel.loadSpecificRangeMessage(FetchType.FetchTypeNew, 15, (Map<String, Object>) null, mergeMessage, new DataCallback<List<Message>>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String code, String info, Object extra) {
                    MessageLog.e(TAG, "errorCode:" + code + ", errorMsg:" + info);
                }

                @Override
                public void onData(List<Message> data) {
                    // The data callback may come off the main thread, so the check and the scroll
                    // are posted to the UI handler. The merge lookup is repeated because the new
                    // data may change it.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MsgCode tempMergeMessage = getMergeMessage(mergeMessage);

                            if (containsMsg4VO(mMessageVOModel.getMessageVOList(), tempMergeMessage)) {
                                // After a specific-range load, the target is expected at the head
                                // of the list, so position 0 is used.
                                mView.scrollToPositionWithOffset(0,0);
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Delegates to the model and passes its result through unchanged.
     */
    @Override
    public boolean smartReload() {
        return mMessageVOModel.smartReloadMessage();
    }

    @Override
    public void clearData() {
        this.mMessageVOModel.clearData();
    }

    @Override
    public void setReversed(boolean reversed) {
        isReversed = reversed;
    }

    @Override
    public void start() {
        // The view gets the current list first, and any items already in the model are replayed as
        // one insert. This makes the first-load positioning run before new data is requested.
        mView.setData(mMessageVOModel.getMessageVOList());
        int count = mMessageVOModel.getMessageVOList().size();
        if (count > 0) {
            onItemRangeInserted(mMessageVOModel.getMessageVOList(), 0, count);
        }
        MessageLog.e("messageUILoad", " present start ui get size is "+count);
        // onStart precedes loadMessage so the model is started before the fetch begins.
        mMessageVOModel.onStart();
        mMessageVOModel.loadMessage();
    }

    @Override
    public void onItemLoad(int positionStart) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onItemRangeChanged(final List<MessageVO> sender, final int startPosition, final int itemCount) {
        mark("changed");
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyItemRangeChanged(startPosition, itemCount, null);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyItemRangeChanged(startPosition, itemCount, null);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemRangeInserted(final List<MessageVO> sender, final int positionStart, final int itemCount) {
        mark("inserted");
        // The placeholder is created once, from the first item of the first non-empty insert, and
        // only when the load-more animation is enabled.
        if(sender != null &&  sender.size()>0 && mLoadingHelper.getLoadingMessage() == null  && messageFlowProps.isShowLoadMoreAnimation()){
            mLoadingHelper.createLoadingMessage((Message) sender.get(0).originMessage);
        }
        // Same thread rule as the other callbacks, so the first-load and scroll logic always run
        // on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            onInnerItemRangeInserted(sender, positionStart, itemCount);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onInnerItemRangeInserted(sender, positionStart, itemCount);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onChanged(List<MessageVO> sender) {

    }

    @RequiresApi(api = 3)
    @Override
    public void onItemRangeMoved(List<MessageVO> sender, final int fromPosition, final int toPosition) {
        mark("move");
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyItemRangeMoved(fromPosition, toPosition);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyItemRangeMoved(fromPosition, toPosition);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemRangeRemoved(List<MessageVO> sender, final int positionStart, final int itemCount) {
        mark("removed");
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyRemoveMessage(positionStart, itemCount);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyRemoveMessage(positionStart, itemCount);
                }
            });
        }
    }

}
