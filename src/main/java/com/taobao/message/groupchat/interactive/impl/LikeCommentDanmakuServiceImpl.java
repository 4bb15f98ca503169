/*
 * Connects the like, comment and danmaku interface to the shared InteractiveService backend and to
 * a local danmaku helper. Danmaku calls go to one helper that is created lazily and released on
 * destroy. Each network method builds a request map from the message id, the conversation code and
 * the ext "tarId", runs on the thread pool and reports results through the caller's DataCallback.
 * Like counts, comment counts and a server target id are written into the message's ext map and
 * then persisted through handleUpdateMessage. Sending a comment also posts a comment message
 * through a MessageSender that is cached on the instance once the conversation ccode resolves.
 */
package com.taobao.message.groupchat.interactive.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.interactive.data.InteractiveDetailDomain;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.AbstractShareMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.groupchat.interactive.LikeAndCommMsgHelper;
import com.taobao.message.groupchat.interactive.danmaku.Danmaku;
import com.taobao.message.groupchat.interactive.fragment.InteractivGoodsFragment;
import com.taobao.message.groupchat.interactive.helper.InteractiveDanmakuHelper;
import com.taobao.message.groupchat.interactive.impl.sendcomment.MtopTaobaoWirelessAmp2ImCommentPublishData;
import com.taobao.message.kit.chain.core.functions.Action1;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeCommentDanmakuServiceImpl implements ILikeCommentDanmakuService {
    /**
     * Identity and data source select which data-SDK facade the constructor takes from the global
     * container; they are not used after construction.
     */
    public String mIdentity;
    public String mDataSource;
    public IMessageServiceFacade mMessageService;
    public InteractiveDanmakuHelper mInteractiveDanmakuHelper;
    /**
     * Volatile because the ccode callback in getMessageSender may write it on one thread while
     * pool threads read it, and a write must be visible to them.
     */
    public volatile MessageSender mMessageSender;

    public LikeCommentDanmakuServiceImpl(String identity, String dataSource) {
        mIdentity = identity;
        mDataSource = dataSource;
        if (mMessageService == null) {
            // The message service fetched here is the only store that handleUpdateMessage writes
            // ext changes to.
            mMessageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource).getMessageService();
        }
    }

    @Override
    public Fragment getInteractivGoodsFragment() {
        // A new fragment is created on every call, so callers must keep the instance they receive.
        InteractivGoodsFragment interactivGoodsFragment = new InteractivGoodsFragment();
        return interactivGoodsFragment;
    }

    @Override
    public void initDanmaku(Context context, FrameLayout danmakuContainer, InteractiveDetailDomain dataDomain) {
        // Only the first call's context, container and data domain take effect; later calls are
        // ignored until danmakuDestroy clears the helper.
        if (mInteractiveDanmakuHelper == null) {
            mInteractiveDanmakuHelper = new InteractiveDanmakuHelper(context, danmakuContainer, dataDomain);
        }
    }

    @Override
    public void danmakuResume() {
        // Like the other danmaku forwarders, this does nothing before initDanmaku or after
        // danmakuDestroy.
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.danmakuResume();
        }
    }

    @Override
    public void danmakuPause() {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.danmakuPause();
        }
    }

    @Override
    public void danmakuDestroy() {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.danmakuDestroy();
            // Clearing the reference lets a later initDanmaku build a new helper around a new
            // container.
            mInteractiveDanmakuHelper = null;
        }
    }

    @Override
    public void sendDanmaku(String danmakuType, String danmakuMode, String userName, String content) {
        if (mInteractiveDanmakuHelper != null) {
            // The strings are matched exactly and case-sensitively. Any other value leaves the
            // enum null, and that null is still passed to the helper, e.g. "type_like" gives a
            // null type.
            Danmaku.Type dType = null;
            if (danmakuType.equals("TYPE_COMMENT")) {
                dType = Danmaku.Type.comment;
            } else if (danmakuType.equals("TYPE_LIKE")) {
                dType = Danmaku.Type.like;
            }

            Danmaku.Mode dMode = null;
            if (danmakuMode.equals("MODE_SCROLL")) {
                dMode = Danmaku.Mode.scroll;
            } else if (danmakuMode.equals("MODE_TOP")) {
                dMode = Danmaku.Mode.top;
            } else if (danmakuMode.equals("MODE_BOTTOM")) {
                dMode = Danmaku.Mode.bottom;
            }

            mInteractiveDanmakuHelper.sendDanmaku(dType, dMode, userName, content);
        }
    }

    @Override
    public void loadDanmaku() {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.loadDanmaku();
        }
    }

    @Override
    public void refreshDanmaku(InteractiveDetailDomain dataDomain) {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.refreshDanmaku(dataDomain);
        }
    }

    @Override
    public void handleCommentList(final Map<String, Object> params, final Message message, final DataCallback callback) {
        // A null message returns at once, and the callback is never invoked.
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // msgId and sessionViewId are always sent. The paging keys below are copied only
                // when the caller supplied them, so a missing key is left out of the request
                // instead of being sent as null.
                Map<String, Object> reqMapParams = new HashMap<>();
                reqMapParams.put("msgId", message.getCode().getMessageId());
                reqMapParams.put("sessionViewId", message.getConversationCode());
                if (params.containsKey("beginScore")) {
                    reqMapParams.put("beginScore", params.get("beginScore"));
                }
                if (params.containsKey("beginId")) {
                    reqMapParams.put("beginId", params.get("beginId"));
                }
                if (params.containsKey("pageSize")) {
                    reqMapParams.put("pageSize", params.get("pageSize"));
                }
                if (params.containsKey("direction")) {
                    reqMapParams.put("direction", params.get("direction"));
                }
                if (params.containsKey("targetType")) {
                    reqMapParams.put("targetType", params.get("targetType"));
                }
                // The ext key "tarId" is sent under the name "targetId". It exists only after
                // handleLikeAndComment or handleSendCommonent has stored a server target id on
                // this message.
                if (message.getExt().containsKey("tarId")) {
                    reqMapParams.put("targetId", message.getExt().get("tarId"));
                }

                InteractiveService.getInstance().pullComments(reqMapParams, callback);
            }
        });
    }

    @Override
    public void handleLikeAndComment(final Message message, final DataCallback<Map<String, Object>> callback, final Target target, final String bizType, final String entityType) {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<String, Object> params = new HashMap<>();
                // The request params map is empty, and the single message is wrapped in a
                // one-element list. String.valueOf turns a null bizType into the text "null".
                InteractiveService.getInstance().pullRemoteLikesAndComms(params, new ConversationIdentifier(target, String.valueOf(bizType), entityType), new ArrayList<Message>() {
                    {add(message);}
                }, new DataCallback<Map<String, Map<String, String>>>() {
                    @Override
                    public void onData(Map<String, Map<String, String>> allLikesandComms) {
                        // Results are keyed by message id. When this message's id is missing, or
                        // on error or completion, the caller's callback is never called.
                        if (allLikesandComms != null && allLikesandComms.containsKey(message.getCode().getMessageId())) {
                            Map<String, String> likes = allLikesandComms.get(message.getCode().getMessageId());
                            // The field name on the server side is "targetId", but it is stored
                            // locally under "tarId".
                            String tarId = ValueUtil.getString(likes, "targetId", null);

                            // Missing values fall back to the defaults passed here: 0 likes, 0
                            // comments and not liked. The local named main holds the comment
                            // total.
                            int total = ValueUtil.getInteger(likes, "likeTotal", 0);
                            int main = ValueUtil.getInteger(likes, "commentTotal", 0);
                            boolean likeStatus = ValueUtil.getBoolean(likes, "likeStatus", false);
                            // The message's own ext map is changed in place, so the in-memory
                            // Message shows the new counts before they are persisted, and the
                            // callback receives this same map.
                            Map<String, Object> extMap = message.getExt();
                            extMap.put("commentTotal", main);
                            extMap.put("likeTotal", total);
                            extMap.put("likeStatus", likeStatus);
                            // An empty server target id leaves any existing tarId in place.
                            if (!TextUtils.isEmpty(tarId)) {
                                extMap.put("tarId", tarId);
                            }
                            callback.onData(extMap);
                            final MessageUpdateData updateData = new MessageUpdateData();
                            updateData.setCode(message.getCode());
                            updateData.setConversationCode(message.getConversationCode());
                            updateData.setUpdateValue("ext", extMap);
                            // Persisting schedules a second async task, so the callback above may
                            // run before the stored message is updated.
                            handleUpdateMessage(Collections.singletonList(updateData), message);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorData) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    @Override
    public void handleLikedList(final Map<String, Object> params, final Message message, final DataCallback callback) {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<String, Object> reqMapParams = new HashMap<>();
                reqMapParams.put("msgId", message.getCode().getMessageId());
                reqMapParams.put("sessionViewId", message.getConversationCode());
                // The like list pages with beginId, beginTimestamp and pageSize; it does not
                // forward the direction or targetType keys that the comment list uses.
                if (params.containsKey("beginId")) {
                    reqMapParams.put("beginId", params.get("beginId"));
                }
                if (params.containsKey("beginTimestamp")) {
                    reqMapParams.put("beginTimestamp", params.get("beginTimestamp"));
                }
                if (params.containsKey("pageSize")) {
                    reqMapParams.put("pageSize", params.get("pageSize"));
                }
                if (message.getExt().containsKey("tarId")) {
                    reqMapParams.put("targetId", message.getExt().get("tarId"));
                }

                InteractiveService.getInstance().pullLikes(reqMapParams, callback);
            }
        });
    }

    @Override
    public void handleSendCommonent(final String comment, final GroupMember user, final GroupMember sender, final Message message, final DataCallback callback, final String identifier, final String channelType, final Target target, final String bizType, final String entityType) {
        // An empty comment or a null message returns without calling the callback.
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        if (message == null) {
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<String, Object> reqMapParams = new HashMap<>();
                reqMapParams.put("content", comment);
                reqMapParams.put("msgId", message.getCode().getMessageId());
                reqMapParams.put("sessionViewId", message.getConversationCode());
                if (message.getExt().containsKey("tarId")) {
                    reqMapParams.put("targetId", message.getExt().get("tarId"));
                }
                // The comment is first published to the server. The comment message and the ext
                // update below happen only after the server returns a publish result.
                InteractiveService.getInstance().sendComment(reqMapParams, new DataCallback() {
                    @Override
                    public void onData(final Object result) {
                        // The instanceof test also rejects null. Any other result type is dropped
                        // silently, and the callback is not called.
                        if (result != null && result instanceof MtopTaobaoWirelessAmp2ImCommentPublishData) {
                            // The comment message is sent whenever the sender becomes available;
                            // the ext update and the callback below do not wait for it.
                            getMessageSender(new Action1<MessageSender>() {
                                @Override
                                public void call(MessageSender messageSender) {
                                    // The sender is null when the ccode lookup failed. Debug
                                    // builds throw; release builds skip the comment message even
                                    // though the server comment was already published.
                                    if (messageSender == null) {
                                        if (Env.isDebug()) {
                                            throw new RuntimeException("messageSender is null");
                                        }
                                        return;
                                    }
                                    CommentParam builder = new CommentParam();
                                    builder.setHead(sender.getAvatarURL());
                                    builder.setNick(sender.getDisplayName());
                                    // The text mentions the commenter, e.g. display name "Ann" and
                                    // comment "nice" give "@Ann nice".
                                    builder.setText("@" + sender.getDisplayName() + " " + comment);
                                    // The type starts as the main message's raw msgType. The
                                    // switch below replaces it with 1, 2 or 3 for msgTypes 102,
                                    // 105 and 111; other types keep the raw value and get no
                                    // content text.
                                    builder.setType(message.getMsgType());
                                    builder.setMainMsgCode(message.getCode().getMessageId());
                                    builder.setCommentId(String.valueOf(((MtopTaobaoWirelessAmp2ImCommentPublishData) result).commentId));
                                    builder.setCommentCount(((MtopTaobaoWirelessAmp2ImCommentPublishData) result).commentTotal);
                                    List<String> ateUserIds = new ArrayList<>();
                                    // The author of the commented message is added to the at-list
                                    // unless that author is the commenting user. Target ids are
                                    // compared case-insensitively.
                                    if (!user.getTargetId().equalsIgnoreCase(message.getSender().getTargetId())) {
                                        ateUserIds.add(message.getSender().getTargetId());
                                    }
                                    builder.setAtUserIds(ateUserIds);
                                    // For msgTypes without a case in getImageUrl the image is an
                                    // empty string.
                                    builder.setImage(getImageUrl(message));
                                    switch (message.getMsgType()) {
                                        case 102:
                                            builder.setContent("发送的图片");
                                            builder.setType(1);
                                            break;
                                        case 105:
                                            builder.setContent("发送的视频");
                                            builder.setType(2);
                                            break;
                                        case 111:
                                            // For a shared goods message, the goods title is
                                            // appended after the fixed prefix and a colon only
                                            // when it is non-empty.
                                            AbstractShareMsgBody shareMsgBody = new ShareGoodsMsgBody(message.getOriginalData());
                                            if (!TextUtils.isEmpty(shareMsgBody.getTitle())) {
                                                builder.setContent("发送的宝贝:" + shareMsgBody.getTitle());
                                            } else {
                                                builder.setContent("发送的宝贝");
                                            }
                                            builder.setType(3);
                                            break;
                                    }
                                    messageSender.sendComment(builder);

                                }
                            }, identifier, channelType, target, bizType, entityType);

                            // This is the same ext map held by the message, so the put below
                            // changes the message in memory.
                            Map extMap = message.getExt();
                            // The server targetId is written back only when the message does not
                            // yet carry a tarId. The callback still receives the ext map either way.
                            if (!message.getExt().containsKey("tarId")) {
                                extMap.put("tarId", ((MtopTaobaoWirelessAmp2ImCommentPublishData) result).targetId);
                                MessageUpdateData updateData = new MessageUpdateData();
                                updateData.setConversationCode(message.getConversationCode());
                                updateData.setCode(message.getCode());
                                updateData.setUpdateValue("ext", extMap);
                                handleUpdateMessage(Collections.singletonList(updateData), message);
                            }
                            // The caller receives the ext map whether or not a tarId was added.
                            callback.onData(extMap);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorData) {
                        // On failure only a short toast is shown; the caller's callback is not
                        // notified.
                        Toast.makeText(Env.getApplication(), "评论失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * Picks the thumbnail used in comment and like bodies: the image URL for 102, the video's pic
     * for 105, the goods picture for 111, and an empty string for any other type.
     */
    final String getImageUrl(Message message) {
        switch (message.getMsgType()) {
            case 102:
                // Image and video bodies are parsed from the original data together with the local
                // ext; the goods body needs only the original data.
                return new NewImageMsgBody(message.getOriginalData(), message.getLocalExt()).getUrl();
            case 105:
                return new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt()).getPic();
            case 111:
                return new ShareGoodsMsgBody(message.getOriginalData()).getPicUrl();
            default:
                return "";
        }
    }

    @Override
    public void handleSendLiked(final GroupMember user, final GroupMember sender, final String bizType, final String entityType, final Message message, final DataCallback callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Only entity type "G", compared case-insensitively, sends a like. For any other
                // type nothing is sent and the callback is never called.
                if (entityType.equalsIgnoreCase("G")) {
                    // The like body carries the liker's id, name and avatar, the thumbnail, the
                    // msgType as a string and the author's display name. It is serialized to a
                    // JSON string with fastjson before the call.
                    Object body = LikeAndCommMsgHelper.buildMsgLikeBody(user.getTargetId(), user.getDisplayName(), user.getAvatarURL(),
                            getImageUrl(message), String.valueOf(message.getMsgType()), sender.getDisplayName(), message);
                    String bodyStr = JSON.toJSONString(body);
                    InteractiveService.getInstance().like(message.getCode(), bodyStr, message.getConversationCode(), entityType, null, bizType, new DataCallback() {
                        @Override
                        public void onData(Object allLikeandComm) {
                            // The server result is passed through unchanged; unlike the
                            // like-and-comment fetch, the message ext is not updated here.
                            callback.onData(allLikeandComm);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object errorData) {
                            // On failure only a toast is shown; the caller's callback is not
                            // notified.
                            Toast.makeText(Env.getApplication(), "点赞失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });
    }


    /**
     * Persists ext changes on the thread pool. The message only guards against null; the update
     * list alone decides what is written.
     */
    public void handleUpdateMessage(final List<MessageUpdateData> updateDataList, final Message message) {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Both callback arguments are null, so the outcome of the store write is not
                // reported.
                mMessageService.updateMessage(updateDataList, null, null);
            }
        });
    }


    // Creates the sender lazily once the conversation ccode is resolved; the action always runs, possibly with null.
    final void getMessageSender(final Action1<MessageSender> action, String identifier, String identifierType, Target target, final String bizType, final String entityType) {
        // Once a sender exists, it is reused and the action runs at once on the calling thread.
        if (mMessageSender != null) {
            action.call(mMessageSender);
            return;
        }
        // The ccode cache is chosen by identifier and identifier type, and the conversation inside
        // it by target, biz type and entity type.
        ConversationIdentifierCcodeMemCache memCache = ConversationIdentifierCcodeMemCache.getInstance(identifier, identifierType);
        memCache.getCcode(new ConversationIdentifier(target, String.valueOf(bizType), entityType), new DataCallback<String>() {
            @Override
            public void onData(String ccode) {
                // onData only creates the sender; the action runs later from onComplete or
                // onError, after the sender has been assigned.
                if (mMessageSender == null) {
                    // bizType must be a decimal integer string here, e.g. "11" becomes 11; a
                    // non-numeric value makes Integer.valueOf throw NumberFormatException.
                    mMessageSender = new MessageSender(Integer.valueOf(bizType), ccode, identifier, identifierType);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object errorData) {
                // On a ccode error the action receives the field as it stands, which is null
                // unless an earlier call already created a sender.
                action.call(mMessageSender);
            }

            @Override
            public void onComplete() {
                action.call(mMessageSender);
            }
        });
    }
}
