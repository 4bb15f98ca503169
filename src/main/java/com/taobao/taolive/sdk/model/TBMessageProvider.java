/*
 * Turns live-room traffic into typed callbacks for one IMessageListener, from two sources. In the
 * polling path, startGetNewMessage posts MSG_GET_NEW_MESSAGE to a WeakHandler. handleMessage then
 * fetches comments through CaseGetCommentMessage on a new thread, stores them in the
 * timestamp-sorted msgs cache on the main thread and schedules the next poll after mMsgDelayTime.
 * In the push path, dispatchPowerMessage posts each PowerMessage to the same handler, delaying
 * some types, and handlePowerMessage maps its numeric type to a MSG_TYPE_* code, parsing JSON or
 * protobuf payloads. getMessagesFromPool reads the cache, and pause, resume, stop and exitChatRoom
 * control polling.
 */
package com.taobao.taolive.sdk.model;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.Utils.SortedFixedSizeMap;
import com.taobao.taolive.sdk.CaseGetCommentMessage;
import com.taobao.taolive.sdk.business.comment.Comment;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponseData;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.model.common.AuctionSliceItem;
import com.taobao.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.model.common.UserAvatar;
import com.taobao.taolive.sdk.model.message.BarrageMessage;
import com.taobao.taolive.sdk.model.message.BiffMessage;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.LiveCommonTipsMsg;
import com.taobao.taolive.sdk.model.message.LiveEndMessage;
import com.taobao.taolive.sdk.model.message.LiveGiftMessage;
import com.taobao.taolive.sdk.model.message.LiveInteractiveMessage;
import com.taobao.taolive.sdk.model.message.LiveSystemMessage;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;
import com.taobao.taolive.sdk.model.message.TBTVProgramMessage;
import com.taobao.taolive.sdk.utils.ActionUtils;
import com.taobao.taolive.sdk.utils.IHandler;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.WeakHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Implements IHandler so the WeakHandler can call back into handleMessage for both the polling
 * tick and queued power messages.
 */
public class TBMessageProvider implements IHandler {

    /**
     * Codes passed as the first argument of IMessageListener.onMessageReceived; they tell the
     * listener what kind of object the second argument is.
     */
    public static final int MSG_TYPE_TXT = 1000;
    public static final int MSG_TYPE_PRODUCT = 1001;
    public static final int MSG_TYPE_FAVOR = 1002;
    public static final int MSG_TYPE_USER_UPDATE = 1003;
    public static final int MSG_TYPE_LIVE_END = 1004;
    public static final int MSG_TYPE_ENTER_SUCCESS = 1005;
    public static final int MSG_TYPE_ANCHOR_LEAVE = 1006;
    public static final int MSG_TYPE_ANCHOR_BACK = 1007;
    public static final int MSG_TYPE_GIFT = 1008;
    public static final int MSG_TYPE_PRODUCT_LIST = 1009;
    public static final int MSG_TYPE_TRADE_SHOW = 1011;
    public static final int MSG_TYPE_ENTER_FAIL = 100000;
    public static final int MSG_TYPE_GET_USERS = 1012;
    public static final int MSG_TYPE_GET_ROOM_INFO = 1013;
    public static final int MSG_TYPE_INTERACTIVE = 1014;
    public static final int MSG_TYPE_SYSTEM_BROADCAST = 1015;
    public static final int MSG_TYPE_ACTOR_SWITCH = 1016;
    public static final int MSG_TYPE_PLAYER_SWITCH = 1017;
    public static final int MSG_TYPE_DEFAULT = 1018;
    public static final int MSG_TYPE_ANCHOR_BROADCAST = 1019;
    public static final int MSG_TYPE_LINK_LIVE = 1020;
    public static final int MSG_TYPE_BARRAGE = 1021;
    public static final int MSG_TYPE_BIFF = 1022;
    public static final int MSG_TYPE_NOTICE_MSG = 1023;
    public static final int MSG_TYPE_H265_MSG = 1024;
    public static final int MSG_TYPE_NINE_GRID_MSG = 1025;
    public static final int MSG_TYPE_PLAY_ERROR_MSG = 1026;
    public static final int MSG_TYPE_DISPATCH_ERROR = 1027;
    public static final int MSG_TYPE_LINKLIVE_GAME = 1028;
    public static final int MSG_TYPE_PULL_MESSAGE = 1029;
    public static final int MSG_TYPE_END_EDIT_ITEM = 1030;
    public static final int MSG_TYPE_SLICE_GOODS = 1031;
    public static final int MSG_TYPE_SLICE_GOODS_FOR_WEEX = 1032;
    public static final int MSG_TYPE_UPDATE_BROADCASTER_SCORE = 1033;
    public static final int MSG_TYPE_VR_SWITCH_SCENE = 1035;
    public static final int MSG_TYPE_MEDIA_PLATFORM = 1036;     //媒体平台消息
    public static final int MSG_TYPE_MEDIA_PLATFORM_NORMAL = 1052;     //媒体平台经验值增长消息
    public static final int MSG_TYPE_MEDIA_PLATFORM_LEVEL = 1053;     //媒体平台等级变更消息
    public static final int MSG_TYPE_BIZ_MEDIAPLATFORM_INFO = 2037;
    public static final int MSG_TYPE_BROADCAST_MSG = 1037;     //广播消息
    public static final int MSG_TYPE_VIDEO_HIGHLIGHTS_MSG = 1038;     //视频高光点消息类型
    public static final int MSG_TYPE_ROOM_SWITCH = 1039;      //直播间切换消息
    public static final int MSG_TYPE_USER_LEVEL_ENTER = 1040; //用户等级进场
    public static final int MSG_TYPE_FANS_LEVEL_UPGRADE = 1051; //粉丝等级变化
    public static final int MSG_TYPE_UPDATE_SKIN = 1041;     //更新房间背景
    public static final int MSG_TYPE_TASK_INTERACTIVE_MSG = 1055;  // 任务互动消息
    public static final int MSG_TYPE_UPDATE_SKIN_4_FRAME = 1042;             //更新房间头像角标
    public static final int MSG_TYPE_CHAT_AI_MESSAGE = 1050;            //AI交互式消息
    public static final int MSG_TYPE_FOLLOW = 1049; //关注
    public static final int MSG_TYPE_COMMON_TIPS_SHOW = 1057;   // 通用弹窗tips消息
    public static final int MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO = 1056;   //商品讲解卖点消息
    /**
     * Codes 100 and 101 carry the raw payload string of a system or studio message, sent before
     * any subtype-specific callback; 102 carries the raw JoinNotify sent before the user list.
     */
    public static final int MSG_TYPE_SYSTEM = 100;
    public static final int MSG_TYPE_SYSTEM_STUDIO = 101;
    public static final int MSG_TYPE_USER_UPDATE_ITEM = 102;


    /**
     * Log tag, the simple class name.
     */
    public static final String TAG = TBMessageProvider.class.getSimpleName();

    /**
     * Topic copied into every comment request built in handleMessage.
     */
    public String mTopic;
    /**
     * Room type copied into every comment request alongside mTopic.
     */
    public int mRoomType;

    /**
     * Created lazily by getNextNewMessage, startGetNewMessage or dispatchPowerMessage;
     * pauseGetNewMessage and resumeGetNewMessage do nothing while it is still null.
     */
    public WeakHandler mHandler = null;
    /**
     * Cache of chat messages keyed by timestamp, filled by both the comment poll and text power
     * messages and read by getMessagesFromPool; constructed with a size of 100 and this ordering.
     */
    public SortedFixedSizeMap<Long, ChatMessage> msgs = new SortedFixedSizeMap<Long, ChatMessage>(100, new Comparator<Long>() {
        @Override
        public int compare(Long lhs, Long rhs) {
            // Returns only the sign of the long difference instead of casting it to int, so a gap
            // such as 5,000,000,000 ms, which would wrap if narrowed to int, still compares as 1.
            return lhs - rhs == 0 ? 0 : lhs - rhs > 0 ? 1 : -1;
        }
    });
    /**
     * Handler what-code for queued power messages; it shares the value 1000 with MSG_TYPE_TXT, but
     * the two live in different spaces (Message.what versus listener type).
     */
    public static final int MSG_POWER_MSG = 1000;
    /**
     * Handler what-code for one comment-poll cycle.
     */
    public static final int MSG_GET_NEW_MESSAGE = 10000;
    /**
     * Created on the first poll and reused across polls; cleaned by start and stop, and dropped by
     * exitChatRoom.
     */
    public CaseGetCommentMessage mCaseGetCommentMessage;
    public IMessageListener mMessageListener;
    public IPowerMessageInterceptor mPowerMessageInteceptor;
    /**
     * Subscription of the comment request in flight; it is disposed before polling is restarted,
     * paused or stopped, so a late result cannot schedule another poll.
     */
    public Disposable mGetCommentDisposable;
    /**
     * Poll interval in milliseconds, starting at 5000; a nonzero delay returned by the server
     * replaces it for all later polls.
     */
    public long mMsgDelayTime = 5000;
    public static final int DEFAULT_DELAY_TIME = 5000;
    /**
     * When true, pushed text messages are neither cached nor forwarded, so comments from the poll
     * are the only source of chat content.
     */
    public boolean mUseComments = false;   //是否使用评论来显示信息

    /**
     * Same as the four-argument constructor with comment mode off.
     */
    public TBMessageProvider(int type, String topic, IMessageListener messageListener) {
        this(type, topic, false, messageListener);
    }

    public TBMessageProvider(int type, String topic, boolean useComment, IMessageListener messageListener) {
        mTopic = topic;
        mRoomType = type;
        mUseComments = useComment;
        mMessageListener = messageListener;
    }

    /**
     * 发送延迟消息
     *
     * @param time 延迟时间
     */
    private void getNextNewMessage(long time) {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        mHandler.sendEmptyMessageDelayed(MSG_GET_NEW_MESSAGE, time);
    }

    /**
     * Resets the comment use case, cancels the running request and empties the cache before
     * posting an immediate poll, so the new cycle starts from nothing.
     */
    public void startGetNewMessage() {
        if (mCaseGetCommentMessage != null) {
            mCaseGetCommentMessage.clean();
        }
        if (mGetCommentDisposable != null
                && !mGetCommentDisposable.isDisposed()) {
            mGetCommentDisposable.dispose();
        }
        msgs.clear();
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        mHandler.sendEmptyMessage(MSG_GET_NEW_MESSAGE);
    }

    /**
     * Cancels the request and the pending poll but keeps the cache and the use case state, unlike
     * stopGetNewMessage.
     */
    public void pauseGetNewMessage() {
        if (mHandler != null) {
            if (mGetCommentDisposable != null
                    && !mGetCommentDisposable.isDisposed()) {
                mGetCommentDisposable.dispose();
            }
            mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        }
    }

    /**
     * Restarts polling at once without calling clean or clearing msgs, so cached messages from
     * before the pause remain readable.
     */
    public void resumeGetNewMessage() {
        if (mHandler != null) {
            if (mGetCommentDisposable != null
                    && !mGetCommentDisposable.isDisposed()) {
                mGetCommentDisposable.dispose();
            }
            mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
            mHandler.sendEmptyMessage(MSG_GET_NEW_MESSAGE);
        }
    }


    /**
     * Same teardown as startGetNewMessage without posting a new poll; the handler itself is kept
     * for later reuse.
     */
    public void stopGetNewMessage() {
        TaoLog.Logi(TAG, "stopGetNewMessage:" + mTopic);
        if (mCaseGetCommentMessage != null) {
            mCaseGetCommentMessage.clean();
        }
        if (mGetCommentDisposable != null
                && !mGetCommentDisposable.isDisposed()) {
            mGetCommentDisposable.dispose();
        }
        msgs.clear();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        }
    }


    public void start() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_NEW_MESSAGE:
                // The request value is rebuilt every cycle, so changes to mTopic or mRoomType take
                // effect on the next poll.
                if (mCaseGetCommentMessage == null) {
                    mCaseGetCommentMessage = new CaseGetCommentMessage();
                }
                CaseGetCommentMessage.RequestValue requestValue = new CaseGetCommentMessage.RequestValue();
                requestValue.mTopic = this.mTopic;
                requestValue.mRoomType = mRoomType;
                mCaseGetCommentMessage.setRequestValue(requestValue);
                // The fetch subscribes on a new thread and its result is observed on the Android
                // main thread, where the cache is written and the next poll is scheduled.
                mGetCommentDisposable = mCaseGetCommentMessage.getCommentMessage().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CaseGetCommentMessage.ResponseValue>() {
                    @Override
                    public void accept(CaseGetCommentMessage.ResponseValue value) throws Exception {
                        TBLiveCommentResponseData data = value.mData;
                        if (data != null) {
                            if (data.comments != null && data.comments.size() > 0) {
                                for (Comment jsonData : data.comments) {
                                    // Nick of the logged-in user, or the empty string when no
                                    // login strategy is set.
                                    String masterId = TBLiveRuntime.getInstance().getLoginStrategy() != null ? TBLiveRuntime.getInstance().getLoginStrategy().getNick() : "";
                                    // A comment is kept when no nick is known, when someone else
                                    // published it, or when the response's mLastContext is the
                                    // empty string; otherwise comments by the current user are
                                    // dropped.
                                    if (TextUtils.isEmpty(masterId) || !masterId.equals(jsonData.publisherNick) || value.mLastContext.equals("")) {
                                        ChatMessage msg = new ChatMessage();
                                        // The comment timestamp serves as both message id and
                                        // cache key, so two comments with the same timestamp map
                                        // to the same key.
                                        msg.mMessageId = jsonData.timestamp;
                                        msg.mUserNick = jsonData.publisherNick;
                                        msg.mTimestamp = jsonData.timestamp;
                                        msg.mContent = jsonData.content;
                                        msg.mUserId = jsonData.publisherId;
                                        msg.renders = jsonData.renders;
                                        msg.commodities = jsonData.commodities;
                                        msgs.putInOrder(msg.mTimestamp, msg);
                                    }
                                }
                            }
                            // A delay of 0 keeps the previous interval; for example, responses
                            // with delay 3000 and then 0 both lead to 3000 ms waits.
                            if (data.delay != 0) {
                                mMsgDelayTime = data.delay;
                            }
                            // Each branch reschedules, so polling continues through empty
                            // responses until it is paused or stopped.
                            getNextNewMessage(mMsgDelayTime);
                        } else {
                            getNextNewMessage(mMsgDelayTime);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable value) throws Exception {
                        // Appending "" makes a null exception message log as "null"; the failure
                        // still reschedules at the current interval, so errors do not end polling.
                        TaoLog.Loge(TAG, value.getMessage() + "");
                        getNextNewMessage(mMsgDelayTime);
                    }
                });
                break;
            case MSG_POWER_MSG: //处理PowerMessage
                // msg.obj was set to a PowerMessage by dispatchPowerMessage.
                handlePowerMessage((PowerMessage) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the single listener; every later callback goes to this one.
     */
    public void setMessageListener(IMessageListener messageListener) {
        mMessageListener = messageListener;
    }

    /**
     * 设置PowerMessage拦截器
     */
    public void addPowerMessageInterceptor(IPowerMessageInterceptor messageInteceptor) {
        mPowerMessageInteceptor = messageInteceptor;
    }

    /**
     * 移除PowerMessage拦截器
     */
    public void removePowerMessageInterceptor() {
        mPowerMessageInteceptor = null;
    }

    /**
     * Detaches the listener and interceptor and empties the cache, but does not cancel polling or
     * queued power messages; those later run with no listener to notify.
     */
    public void stop() {
        mMessageListener = null;
        mPowerMessageInteceptor = null;
        msgs.clear();
    }

    /**
     * Entering a room only empties the cache; polling starts separately through
     * startGetNewMessage.
     */
    public void enterChatRoom() {
        msgs.clear();
    }

    /**
     * Stops polling and then drops the use case, so the next poll builds a fresh
     * CaseGetCommentMessage.
     */
    public void exitChatRoom() {
        stopGetNewMessage();
        if (mCaseGetCommentMessage != null) {
            mCaseGetCommentMessage = null;
        }
    }

    /**
     * 从缓存中取出消息
     *
     * @return 消息列表
     */
    public ArrayList<ChatMessage> getMessagesFromPool(long timestamp, int size) {
        // Returns null rather than an empty list when nothing is cached, so callers must check for
        // null.
        if (msgs != null && msgs.size() > 0) {
            return msgs.getFromOrder(timestamp, size);
        }
        return null;
    }

    /**
     * Routes every non-null message through the handler, so handlePowerMessage runs on the
     * handler's thread and in posting order, apart from the delayed types.
     */
    public void dispatchPowerMessage(PowerMessage powerMessage) {
        TaoLog.Logi("TBLive", "dispatchPowerMessage  time = " + System.currentTimeMillis());
        if (powerMessage == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        // The message is obtained from the handler so that it targets this provider's
        // handleMessage.
        Message message = mHandler.obtainMessage(MSG_POWER_MSG);
        message.obj = powerMessage;
        if (needDelay(powerMessage)) {
            // The configured interval is passed straight to sendMessageDelayed, which takes
            // milliseconds.
            int second = TaoLiveConfig.getSwitchStreamRandomInterval();
            mHandler.sendMessageDelayed(message, second);
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * 是否需要延迟处理
     */
    private boolean needDelay(PowerMessage powerMessage) {
        // Delayed types are 10099, 10016 and 10017, plus 10001 when its subtype is playerswitch;
        // in handlePowerMessage these become the H265, room switch, skin update and player switch
        // callbacks.
        int type = powerMessage.type;
        if (type == 10099 || type == 10016 || type == 10017) {
            return true;
        } else if (type == 10001) {
            // The payload bytes are decoded with the platform default charset, as in
            // handlePowerMessage.
            String data = new String(powerMessage.data);
            String messageType = MsgUtil.parseLiveSystemMessageType(data);
            return "playerswitch".equals(messageType);
        }
        return false;
    }

    /**
     * 是否为拍卖消息
     */
    private boolean isAuction(JSONObject jsonObject) {
        // True for type "auction", or for type "activity" whose nested data object has bizType
        // "auction"; a parse failure here throws into the try block of onMediaPlayForMsg.
        String type = jsonObject.getString("type");
        String bizType = JSON.parseObject(jsonObject.getString("data")).getString("bizType");
        // && binds tighter than ||, so this reads (activity and auction bizType) or type auction.
        return "activity".equals(type) && "auction".equals(bizType) || "auction".equals(type);
    }

    /**
     * 处理媒体平台消息
     */
    private void onMediaPlayForMsg(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = JSON.parseObject(data);
                if ("expTask".equals(jsonObject.getString("type"))) {
                    // The nested data field is parsed a second time into TaskStatusMsg.
                    TaskStatusMsg taskStatusMsg = JSON.parseObject(jsonObject.getString("data"), TaskStatusMsg.class);
                    if ("normal".equals(taskStatusMsg.type)) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_NORMAL, taskStatusMsg);
                        }
                    } else if ("level".equals(taskStatusMsg.type) && mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_LEVEL, taskStatusMsg);
                    }
                } else if (isAuction(jsonObject) && mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_BIZ_MEDIAPLATFORM_INFO, data);
                    // Returning here is the only path that skips the generic
                    // MSG_TYPE_MEDIA_PLATFORM callback.
                    return;
                }
            } catch (Exception e) {
                // Parse errors are swallowed so the raw payload still reaches the listener below.
                e.printStackTrace();
            }
        }
        if (mMessageListener != null) {
            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM, data);
        }
    }


    /**
     * An interceptor that returns true consumes the message before any dispatch. Only protobuf
     * parse errors are caught here; JSON or number parse errors propagate to the caller.
     */
    public void handlePowerMessage(PowerMessage powerMessage) {
        TaoLog.Logi(TAG, "handlePowerMessage---type " + powerMessage.type);
        if (mPowerMessageInteceptor != null && mPowerMessageInteceptor.onInterceptPowerMessage(powerMessage)) {
            return;
        }
        try {
            int type = powerMessage.type;
            if (type == 101) { //文本消息
                TaoLog.Logi(TAG, "onDispatch  textMessage data = " + ((TextPowerMessage) powerMessage).text);
                // Text messages are cached under the power message timestamp, except the current
                // user's own messages, and forwarded as the raw PowerMessage; in comment mode both
                // steps are skipped.
                ChatMessage chatMessage = MsgUtil.PowerMessageToChatMessage((TextPowerMessage) powerMessage);
                //如果使用评论里获取到消息，则不存储本地消息
                if (!sendBySelf(chatMessage) && !mUseComments) {
                    msgs.putInOrder(powerMessage.timestamp, chatMessage);
                }
                if (mMessageListener != null && !mUseComments) {
                    mMessageListener.onMessageReceived(MSG_TYPE_TXT, powerMessage);
                }
            } else if (type == 10001) {    //系统消息
                String systemMsg = new String(powerMessage.data);
                TaoLog.Logi(TAG, "onDispatch  systemMsg data = " + systemMsg);
                // The raw string is always sent first, so a recognized subtype makes the listener
                // receive two callbacks for one message.
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM, systemMsg);
                }

                // Subtypes not matched below get only the MSG_TYPE_SYSTEM callback.
                String messageType = MsgUtil.parseLiveSystemMessageType(systemMsg);
                if ("endLiveVideo".equals(messageType)) {  //直播已结束
                    if (mMessageListener != null) {
                        // Parsing happens only when a listener exists, unlike the other subtypes,
                        // which parse first.
                        LiveEndMessage liveEndMessage = JSON.parseObject(systemMsg, LiveEndMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_LIVE_END, liveEndMessage);
                    }
                } else if ("actorswitch".equals(messageType)) { //主播切换
                    LiveSystemMessage liveSystemMessage = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_ACTOR_SWITCH, liveSystemMessage);
                    }
                } else if ("playerswitch".equals(messageType)) { //切换清晰度消息
                    LiveSystemMessage liveSystemMessage = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_PLAYER_SWITCH, liveSystemMessage);
                    }
                } else if ("1".equals(messageType) || "2".equals(messageType) || "3".equals(messageType)) {//系统消息
                    LiveSystemMessage liveSystemMessage = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_BROADCAST, liveSystemMessage);
                    }
                } else if ("liveVideoPlayerBroadcast".equals(messageType)) {
                    //主播自定义消息
                    LiveSystemMessage msg = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BROADCAST, msg);
                    }
                }
            } else if (type == 10002) { //直播间消息
                String studioMsg = new String(powerMessage.data);
                TaoLog.Logi(TAG, "onDispatch  studioMsg data = " + studioMsg);
                // As with system messages, the raw studio string is sent before any subtype
                // callback.
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_STUDIO, studioMsg);
                }
                String messageType = MsgUtil.parseLiveSystemMessageType(studioMsg);
                if ("liveVideoStreamBreak".equals(messageType)) {    //主播离开
                    if (mMessageListener != null) {
                        // Anchor leave and back carry null as their object.
                        mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_LEAVE, null);
                    }
                } else if ("liveVideoStreamRestore".equals(messageType)) {   //主播回来
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BACK, null);
                    }
                } else if ("liveGift".equals(messageType)) { //送礼消息
                    LiveGiftMessage liveGiftMessage = JSON.parseObject(studioMsg, LiveGiftMessage.class);
                    // The gift's msgId is taken from the power message timestamp, not from the
                    // payload.
                    liveGiftMessage.msgId = powerMessage.timestamp;
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_GIFT, liveGiftMessage);
                    }
                }
            } else if (type == 23001) {  //互动消息
                LiveInteractiveMessage liveInteractiveMessage = new LiveInteractiveMessage();
                liveInteractiveMessage.messageId = powerMessage.messageId;
                liveInteractiveMessage.data = new String(powerMessage.data);

                TaoLog.Logi(TAG, "onDispatch  bizMsg data = " + liveInteractiveMessage.data);
                if (mMessageListener != null) {
                    // The payload decides whether the callback is the task-interactive type or the
                    // generic interactive type.
                    if (MsgUtil.isTaskInteractiveMsg(liveInteractiveMessage.data)) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TASK_INTERACTIVE_MSG, liveInteractiveMessage);
                    } else {
                        mMessageListener.onMessageReceived(MSG_TYPE_INTERACTIVE, liveInteractiveMessage);
                    }
                }
            } else if (type == 10005) {
                //加入消息
                TaoLog.Logi(TAG, "onDispatch  joinMsg----");
                // Protobuf decode; invalid bytes raise InvalidProtocolBufferNanoException, which
                // is caught at the end, so nothing is delivered.
                TBLiveMessage.JoinNotify joinMsg = TBLiveMessage.JoinNotify.parseFrom(powerMessage.data);
                if (joinMsg != null && joinMsg.addUsers != null) {
                    ArrayList<UserAvatar> userList = new ArrayList<UserAvatar>();
                    // Each key is a user id string; the current user is skipped, and a non-numeric
                    // key throws NumberFormatException from Long.parseLong, which the catch below
                    // does not handle.
                    for (String key : joinMsg.addUsers.keySet()) {
                        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
                        if (loginStrategy == null
                                || !key.equals(loginStrategy.getUserId())) { //去除当前用户
                            UserAvatar user = new UserAvatar();
                            user.id = Long.parseLong(key);
                            user.name = joinMsg.addUsers.get(key);
                            user.headImg = ActionUtils.getHeadImageUrl(user.id);
                            userList.add(user);
                        }
                    }
                    if (mMessageListener != null) {
                        // The raw JoinNotify goes out before the filtered avatar list, which can
                        // be empty when only the current user joined.
                        mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, joinMsg);
                        mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE, userList);
                    }
                }
            } else if (type == 102) { //点赞消息
                TaoLog.Logi(TAG, "onDispatch  dig----");
                Long dig = null;
                // A like count is read only from a CountPowerMessage's "dig" entry; with no such
                // entry, no callback is made.
                if (powerMessage instanceof CountPowerMessage) {
                    CountPowerMessage value = (CountPowerMessage) powerMessage;
                    if (value.value != null) {
                        dig = value.value.get("dig");
                    }
                }
                if (mMessageListener != null && dig != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_FAVOR, dig);
                }
            } else if (type == 10008) { //分享商品列表
                if (mMessageListener != null) {
                    TBLiveMessage.ShareGoodsListMsg goodsListMsg = TBLiveMessage.ShareGoodsListMsg.parseFrom(powerMessage.data);
                    // An empty or missing goods list produces no callback.
                    if (goodsListMsg != null && goodsListMsg.goodsList != null && goodsListMsg.goodsList.length > 0) {
                        mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST, goodsListMsg);
                    }
                }
            } else if (type == 10019) { //分片商品信息
                if (mMessageListener != null) {
                    TBLiveMessage.ShareGoodsListMsg goodsListMsg = TBLiveMessage.ShareGoodsListMsg.parseFrom(powerMessage.data);
                    if (goodsListMsg != null && goodsListMsg.goodsList != null && goodsListMsg.goodsList.length > 0) {
                        AuctionSliceItem auctionSliceItem = new AuctionSliceItem();
                        auctionSliceItem.liveItemDOList = new ArrayList<>();
                        // Each good is converted to a LiveItem for the native callback, and the
                        // raw protobuf message is sent as well under a second type.
                        for (TBLiveMessage.ShareGood shareGood : goodsListMsg.goodsList) {
                            LiveItem liveItem = MsgUtil.parseLiveItem(shareGood);
                            auctionSliceItem.liveItemDOList.add(liveItem);
                        }
                        mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS, auctionSliceItem);
                        mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS_FOR_WEEX, goodsListMsg);
                    }
                }
            } else if (type == 10020) {
                TBLiveMessage.EndEditItemMsg data = TBLiveMessage.EndEditItemMsg.parseFrom(powerMessage.data);
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_END_EDIT_ITEM, data);
                }
            } else if (type == 10010) { //打开trade show
                if (mMessageListener != null) {
                    // The trade-show callback passes the sender field, not the payload.
                    String data = powerMessage.from;
                    mMessageListener.onMessageReceived(MSG_TYPE_TRADE_SHOW, data);
                }
            } else if (type == 10055) {//通用tip
                if (mMessageListener != null) {
                    String data = new String(powerMessage.data);
                    LiveCommonTipsMsg commonTipsMsg = JSON.parseObject(data, LiveCommonTipsMsg.class);
                    mMessageListener.onMessageReceived(MSG_TYPE_COMMON_TIPS_SHOW, commonTipsMsg);
                }
            } else if (type == 10021) {//连麦消息
                TaoLog.Logi(TAG, "onDispatch  linkLiveMsg----");
                if (mMessageListener != null) {
                    String data = new String(powerMessage.data);
                    mMessageListener.onMessageReceived(MSG_TYPE_LINK_LIVE, data);
                }
            } else if (type == 20003) { //弹幕消息
                if (mMessageListener != null) {
                    String data = new String(powerMessage.data);
                    BarrageMessage liveBarrageMessage = JSON.parseObject(data, BarrageMessage.class);
                    // The sender nick comes from the power message's from field, overriding
                    // whatever the payload held.
                    liveBarrageMessage.senderNick = powerMessage.from;

                    mMessageListener.onMessageReceived(MSG_TYPE_BARRAGE, liveBarrageMessage);
                }
            } else if (type == 20004) {   //自定义消息
                if (mMessageListener != null) {
                    String data = new String(powerMessage.data);
                    BiffMessage liveBiffMessage = JSON.parseObject(data, BiffMessage.class);
                    mMessageListener.onMessageReceived(MSG_TYPE_BIFF, liveBiffMessage);
                }
            } else if (type == 70008) { //AI消息
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_CHAT_AI_MESSAGE, powerMessage);
                }
            } else if (type == 20002) { //通知消息
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_NOTICE_MSG, powerMessage);
                }
            } else if (type == 10099) { //H265消息
                if (mMessageListener != null) {
                    LiveSystemMessage h265SliceMsg = JSON.parseObject(new String(powerMessage.data), LiveSystemMessage.class);
                    mMessageListener.onMessageReceived(MSG_TYPE_H265_MSG, h265SliceMsg);
                }
            } else if (type == 20005) { //九宫格消息
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_NINE_GRID_MSG, new String(powerMessage.data));
                }
            } else if (type == 10098) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_PLAY_ERROR_MSG, new String(powerMessage.data));
                }
            } else if (type == 10022) { //游戏连麦消息
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_LINKLIVE_GAME, new String(powerMessage.data));
                }
            } else if (type == 10013) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_BROADCASTER_SCORE, new String(powerMessage.data));
                }
            } else if (type == 21001) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_VR_SWITCH_SCENE, new String(powerMessage.data));
                }
            } else if ((type == 10015) || (type == 60008)) {
                onMediaPlayForMsg(new String(powerMessage.data));
            } else if (type == 10014) {
                if (mMessageListener != null) {
                    String json = new String(powerMessage.data);
                    JSONObject jsonObject = JSON.parseObject(json);
                    mMessageListener.onMessageReceived(MSG_TYPE_BROADCAST_MSG, jsonObject);
                }
            } else if (type == 10032) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_VIDEO_HIGHLIGHTS_MSG, new String(powerMessage.data));
                }
            } else if (type == 10016) {
                if (mMessageListener != null) {
                    TBTVProgramMessage programMsg = JSON.parseObject(new String(powerMessage.data), TBTVProgramMessage.class);
                    // Programs whose inTime flag is false are dropped.
                    if (programMsg != null && programMsg.inTime) {
                        mMessageListener.onMessageReceived(MSG_TYPE_ROOM_SWITCH, programMsg);
                    }
                }
            } else if (type == 10031) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_USER_LEVEL_ENTER, new String(powerMessage.data));
                }
            } else if (type == 10033) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_FANS_LEVEL_UPGRADE, new String(powerMessage.data));
                }
            } else if (type == 10017) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_SKIN, new String(powerMessage.data));
                }
            } else if (type == 10056) {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO, new String(powerMessage.data));
                }
            } else {
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_DEFAULT, powerMessage);
                }
            }

        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the logged-in user id with the message's user id as a string; for example, id "123"
     * matches mUserId 123. A null message or no known user id yields false, so the message is
     * cached.
     */
    private boolean sendBySelf(ChatMessage chatMsg) {
        if (chatMsg == null) {
            return false;
        }
        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
        String masterId = loginStrategy != null ? loginStrategy.getUserId() : "";
        if (TextUtils.isEmpty(masterId)) {
            return false;
        }
        if (masterId.equals(String.valueOf(chatMsg.mUserId))) {
            return true;
        }
        return false;
    }

    /**
     * 来自直播间内部的消息回调
     */
    public interface IMessageListener {
        void onMessageReceived(int type, Object object);
    }

    /**
     * Returning true stops handlePowerMessage from dispatching that message.
     */
    public interface IPowerMessageInterceptor {
        boolean onInterceptPowerMessage(PowerMessage powerMessage);
    }

}
