/*
 * Connects a detail screen for one chat message to the data SDK and the interactive service. It
 * fetches like and comment totals and saves them, sends likes and comments, pages through like and
 * comment lists, and looks up the message, its conversation and group members. The constructor
 * fixes the chat target, the biz and entity types and the identity and data source, and resolves
 * the needed services once for the later calls. Most methods hand their work to the shared thread
 * pool through doAsyncRun and report through the caller's DataCallback. The message's ext map
 * holds a "tarId" that later requests send as "targetId", and each ext change is stored through
 * handleUpdateMessage.
 */
package com.taobao.message.groupchat.interactive.helper;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.groupchat.interactive.LikeAndCommMsgHelper;
import com.taobao.message.groupchat.interactive.impl.sendcomment.MtopTaobaoWirelessAmp2ImCommentPublishData;
import com.taobao.message.kit.chain.core.functions.Action1;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供互动详情页面中的一些辅助方法
 */
public class InteractiveDetailHelper {
    private static final String TAG = "InteractiveDetailHelper";
    /**
     * Chat target that every ConversationIdentifier and group-member lookup built here is scoped
     * to.
     */
    private final Target mTarget;
    /**
     * Used as a string in conversation identifiers and as an int when the MessageSender is built;
     * handleSendLiked takes its own bizType argument instead.
     */
    private final int mBizType;
    private final int mCvsType;
    /**
     * Compared case-insensitively with "G" in handleSendLiked to decide whether a like is sent at
     * all.
     */
    private final String mEntityType;
    private final String mIdentity;
    private final String mDataSource;
    /**
     * Volatile because getMessageSender may assign it inside a data callback and read it from
     * another thread, so the written reference must be visible to later readers.
     */
    private volatile MessageSender mMessageSender;
    private IMessageServiceFacade mMessageService;
    private IProfileServiceFacade mProfileService;
    private IConversationServiceFacade mConversationService;

    /**
     * Every argument is copied into a final field. All three data-SDK services come from the same
     * IDataSDKServiceFacade, looked up in GlobalContainer by the current identifier and the
     * "im_cc" key. The expression service is looked up in DelayInitContainer by identity and data
     * source.
     */
    public InteractiveDetailHelper(Target target, int cvsType, int bizType, String entityType, String identityId, String dataSource) {
        mTarget = target;
        mEntityType = entityType;
        mIdentity = identityId;
        mDataSource = dataSource;
        mBizType = bizType;
        mCvsType = cvsType;
        if (mMessageService == null) {
            mMessageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(),
                    "im_cc").getMessageService();
        }
        if (mProfileService == null) {
            mProfileService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(),
                    "im_cc").getProfileService();
        }
        if (mConversationService == null) {
            mConversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(),
                    "im_cc").getConversationService();
        }
        // Only the nullness of mExpressionService is read later, in getSpannableString, so a
        // failed lookup here makes that method return null.
        if (mExpressionService == null) {
            mExpressionService = DelayInitContainer.getInstance().get(IExpressionService.class, mIdentity, mDataSource);
        }
    }

    public IProfileServiceFacade getProfileService() {
        return mProfileService;
    }

    /**
     * Nothing happens for a null message. Otherwise the pull sends an empty parameter map and a
     * one-element list holding the message. The reply maps message ids to result maps, and only
     * the entry for this message id is used.
     */
    public void handleLikeAndComment(Message message, final DataCallback<Map<String, Object>> callback) {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final HashMap<String, Object> requestParamsMap = new HashMap<>();
                // The identifier passed here is built from mTarget, mBizType as a string and
                // mEntityType, the same shape getMessageSender uses to resolve the conversation
                // ccode.
                InteractiveService.getInstance().pullRemoteLikesAndComms(requestParamsMap,
                        new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType), new ArrayList<Message>() {
                            {
                                add(message);
                            }
                        }, new DataCallback<Map<String, Map<String, String>>>() {
                            @Override
                            public void onData(final Map<String, Map<String, String>> map) {
                                // With no entry for this message id the callback is never called,
                                // and errors and completion are ignored too, so the caller hears
                                // only on success.
                                if (map != null && map.containsKey(message.getCode().getMessageId())) {
                                    Map<String, String> resultMap = map.get(message.getCode().getMessageId());
                                    String tarId = ValueUtil.getString(resultMap, "targetId", null);
                                    // Missing keys fall back to the defaults passed in. For
                                    // example a result map holding only commentTotal "3" gives
                                    // commentTotal 3, likeTotal 0 and likeStatus false.
                                    int commentTotal = ValueUtil.getInteger(resultMap, "commentTotal", 0);
                                    int likeTotal = ValueUtil.getInteger(resultMap, "likeTotal", 0);
                                    boolean status = ValueUtil.getBoolean(resultMap, "likeStatus", false);
                                    //接口返回了点赞和评论的属性值
                                    Map<String, Object> ext = message.getExt();
                                    ext.put("commentTotal", commentTotal);
                                    ext.put("likeTotal", likeTotal);
                                    ext.put("likeStatus", status);
                                    // The server's "targetId" is kept under the ext key "tarId",
                                    // which the comment and list requests read back. An empty id
                                    // leaves any earlier tarId untouched.
                                    if (!TextUtils.isEmpty(tarId)) {
                                        ext.put("tarId", tarId);
                                    }
                                    // The caller gets the merged ext before the database update is
                                    // queued, so the UI does not wait on the write.
                                    callback.onData(ext);
                                    //更新本地数据库
                                    MessageUpdateData update = new MessageUpdateData();
                                    update.setCode(message.getCode());
                                    update.setConversationCode(message.getConversationCode());
                                    update.setUpdateValue("ext", ext);
                                    handleUpdateMessage(Collections.singletonList(update), message);
                                }
                            }

                            @Override
                            public void onError(String s, String s1, Object o) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }

    /**
     * The like body is built from the liking user's id, name and avatar, the message's image URL
     * from getImageUrl, the message type as a string and the sender's display name, then
     * serialized to JSON with fastjson. For an entity type other than "G" (any case) nothing is
     * sent and the callback is never called.
     */
    public void handleSendLiked(final GroupMember user, final GroupMember sender, final int bizType, final Message message, final DataCallback callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                if (mEntityType.equalsIgnoreCase("G")) {
                    final Object msgLikeBody = LikeAndCommMsgHelper.buildMsgLikeBody(user.getTargetId(), user.getDisplayName(), user.getAvatarURL(), getImageUrl(message), String.valueOf(message.getMsgType()), sender.getDisplayName(), message);
                    final String likedData = JSON.toJSONString(msgLikeBody);
                    // The bizType argument is sent here, not mBizType, and the entity type and
                    // conversation code come from this helper and the message.
                    InteractiveService.getInstance().like(message.getCode(), likedData, message.getConversationCode(), mEntityType, null, String.valueOf(bizType), new DataCallback() {
                        @Override
                        public void onData(Object o) {
                            callback.onData(o);
                        }

                        @Override
                        public void onError(String s, String s1, Object o) {
                            // On failure the user sees a short toast and the caller's callback is
                            // not called.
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
     * 获取消息发送器，尚未创建时先查询会话ccode再创建
     *
     * @param action
     */
    final void getMessageSender(final Action1<MessageSender> action) {
        // Once a sender exists, the action runs at once on the calling thread with no lookup.
        if (mMessageSender != null) {
            action.call(mMessageSender);
            return;
        }
        // The ccode for this conversation is resolved through a memory cache keyed by identity and
        // data source. The sender is built from it with mBizType.
        ConversationIdentifierCcodeMemCache.getInstance(mIdentity, mDataSource).getCcode(new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType), new DataCallback<String>() {
            @Override
            public void onData(String s) {
                // Checked again because two callers can start lookups before either has finished,
                // and only the first result is kept.
                if (mMessageSender == null) {
                    mMessageSender = new MessageSender(mBizType, s, mIdentity, mDataSource);
                }
            }

            @Override
            public void onComplete() {
                // The action runs from completion or error, never from onData. On error
                // mMessageSender may still be null, which the caller must handle.
                action.call(mMessageSender);
            }

            @Override
            public void onError(String s, String s1, Object o) {
                action.call(mMessageSender);
            }
        });
    }

    /**
     * Empty comment text or a null message returns at once. The request carries the text, the
     * message id, the conversation code as sessionViewId and, when ext has "tarId", that value as
     * targetId.
     */
    public void handleSendCommonent(final String comment, final GroupMember user, final GroupMember sender, final Message message, final DataCallback callback) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map params = new HashMap();
                params.put("content", comment);
                params.put("msgId", message.getCode().getMessageId());
                params.put("sessionViewId", message.getConversationCode());
                if (message.getExt().containsKey("tarId")) {
                    params.put("targetId", message.getExt().get("tarId"));
                }
                InteractiveService.getInstance().sendComment(params, new DataCallback() {
                    @Override
                    public void onData(Object o) {
                        // Only a reply of type MtopTaobaoWirelessAmp2ImCommentPublishData goes on.
                        // Any other reply, including null, calls neither the sender nor the
                        // callback.
                        if (o != null && o instanceof MtopTaobaoWirelessAmp2ImCommentPublishData) {
                            // The comment is posted into the chat through the lazily created
                            // sender. Because getMessageSender may wait on a ccode lookup, the ext
                            // update and callback below can run before this action.
                            getMessageSender(new Action1<MessageSender>() {
                                @Override
                                public void call(MessageSender messageSender) {
                                    // Without a sender, debug builds throw so the problem shows
                                    // up, while release builds drop the comment silently.
                                    if (messageSender == null) {
                                        if (Env.isDebug()) {
                                            throw new RuntimeException("messageSender is null");
                                        }
                                        return;
                                    }
                                    CommentParam param = new CommentParam();
                                    param.setHead(sender.getAvatarURL());
                                    param.setNick(sender.getDisplayName());
                                    // The text is the sender's display name after "@", then a
                                    // space and the comment. For sender "Lily" and comment "nice"
                                    // it is "@Lily nice".
                                    param.setText("@" + (sender.getDisplayName()) + " " + comment);
                                    param.setType(message.getMsgType());
                                    param.setMainMsgCode(message.getCode().getMessageId());
                                    MtopTaobaoWirelessAmp2ImCommentPublishData data = ((MtopTaobaoWirelessAmp2ImCommentPublishData)o);
                                    // The server-assigned comment id and the new comment total
                                    // come from the publish reply.
                                    param.setCommentId(String.valueOf(data.commentId));
                                    param.setCommentCount(data.commentTotal);
                                    List<String> atUserIds = new ArrayList();
                                    // The message author is mentioned unless the commenting user
                                    // is that author, compared case-insensitively. For user A on
                                    // B's message the list is [B], and for A on A's message it is
                                    // empty.
                                    if (!(user.getTargetId().equalsIgnoreCase(message.getSender().getTargetId()))) {
                                        atUserIds.add(message.getSender().getTargetId());
                                    }
                                    param.setAtUserIds(atUserIds);
                                    param.setImage(getImageUrl(message));
                                    // Image, video and goods messages override the earlier type
                                    // with 1, 2 and 3 and get a short description. Other types
                                    // keep the message's own type and set no content.
                                    switch (message.getMsgType()) {
                                        case 102:
                                            //是图片消息
                                            param.setContent("发送的图片");
                                            param.setType(1);
                                            break;
                                        case 105:
                                            //视频消息
                                            param.setContent("发送的视频");
                                            param.setType(2);
                                            break;
                                        case 111:
                                            //商品消息
                                            ShareGoodsMsgBody msgBody = new ShareGoodsMsgBody(message.getOriginalData());
                                            // A goods card with title "Shoes" gets "发送的宝贝:Shoes",
                                            // and an empty title leaves just the prefix.
                                            if (!TextUtils.isEmpty(msgBody.getTitle())) {
                                                param.setContent("发送的宝贝:" + msgBody.getTitle());
                                            } else {
                                                param.setContent("发送的宝贝");
                                            }
                                            param.setType(3);
                                            break;
                                        default:
                                            break;
                                    }
                                    messageSender.sendComment(param);
                                }
                            });
                            Map<String, Object> ext = message.getExt();
                            // The server's target id is stored only when the ext has no "tarId"
                            // yet; an ext that has one is neither changed nor stored.
                            if (!message.getExt().containsKey("tarId")) {
                                ext.put("tarId", ((MtopTaobaoWirelessAmp2ImCommentPublishData)o).targetId);
                                //更新本地DB
                                MessageUpdateData update = new MessageUpdateData();
                                update.setConversationCode(message.getConversationCode());
                                update.setCode(message.getCode());
                                update.setUpdateValue("ext", ext);
                                handleUpdateMessage(Collections.singletonList(update), message);
                            }
                            // The caller gets the ext map whether or not it was changed.
                            callback.onData(ext);
                        }
                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        // Send failures show a toast only, and the caller's callback is not
                        // called.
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
     * params must not be null, since its keys are read directly. Only beginId, beginTimestamp and
     * pageSize are passed on, and any other keys are dropped. The callback goes straight to
     * pullLikes, so its result shape is whatever that call delivers.
     */
    public void handleLikedList(final Map<String, Object> params, Message message, final DataCallback callback) {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map requestParams = new HashMap<>();
                requestParams.put("msgId", message.getCode().getMessageId());
                requestParams.put("sessionViewId", message.getConversationCode());
                if (params.containsKey("beginId")) {
                    requestParams.put("beginId", params.get("beginId"));
                }
                if (params.containsKey("beginTimestamp")) {
                    requestParams.put("beginTimestamp", params.get("beginTimestamp"));
                }
                if (params.containsKey("pageSize")) {
                    requestParams.put("pageSize", params.get("pageSize"));
                }
                // The target id comes from the message's ext, filled by handleLikeAndComment or a
                // sent comment. Without it the request goes out without targetId.
                if (message.getExt().containsKey("tarId")) {
                    requestParams.put("targetId", message.getExt().get("tarId"));
                }
                InteractiveService.getInstance().pullLikes(requestParams, callback);
            }
        });
    }

    /**
     * Same pattern as handleLikedList, but the page is located by beginScore and beginId, with
     * direction and targetType also passed on when present. params must not be null.
     */
    public void handleCommentList(final Map<String, Object> params, Message message, final DataCallback callback) {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final Map requestParams = new HashMap();
                requestParams.put("msgId", message.getCode().getMessageId());
                requestParams.put("sessionViewId", message.getConversationCode());
                if (params.containsKey("beginScore")) {
                    requestParams.put("beginScore", params.get("beginScore"));
                }
                if (params.containsKey("beginId")) {
                    requestParams.put("beginId", params.get("beginId"));
                }
                if (params.containsKey("pageSize")) {
                    requestParams.put("pageSize", params.get("pageSize"));
                }
                if (params.containsKey("direction")) {
                    requestParams.put("direction", params.get("direction"));
                }
                if (params.containsKey("targetType")) {
                    requestParams.put("targetType", params.get("targetType"));
                }
                if (message.getExt().containsKey("tarId")) {
                    requestParams.put("targetId", message.getExt().get("tarId"));
                }
                InteractiveService.getInstance().pullComments(requestParams, callback);
            }
        });
    }

    /**
     * The message is used only for the null check. The list is handed to the message service on
     * the pool with no options and no callback, so a failed write is not reported.
     */
    public void handleUpdateMessage(final List<MessageUpdateData> updateDataList, Message message) {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                mMessageService.updateMessage(updateDataList, null, null);
            }
        });
    }

    /**
     * The message is loaded with needComposeData set to true, located by code and conversation id.
     * Each returned message whose id matches case-insensitively is passed on, so the callback may
     * fire zero or several times. An empty or null list gives no call at all, while errors are
     * forwarded.
     */
    public void handleMessage(final MsgCode msgCode, final String conversationId, final DataCallback<Message> callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final Map<String, Object> params = new HashMap<>();
                params.put("needComposeData", true);
                params.put("conversationId", conversationId);
                MsgLocate msgLocate = new MsgLocate();
                msgLocate.setCode(msgCode);
                msgLocate.setCid(conversationId);
                mMessageService.listMessageByMessageCode(Collections.singletonList(msgLocate), params, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> messageList) {
                        if (messageList != null && !messageList.isEmpty()) {
                            for (Message realReply : messageList) {
                                if (realReply.getCode().getMessageId().equalsIgnoreCase(msgCode.getMessageId())) {
                                    callback.onData(realReply);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        callback.onError(s, s1, o);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * Targets are deduplicated by target id on the calling thread, keeping the first of each. For
     * [A, B, A] only [A, B] is looked up. The lookup then runs on the pool within mTarget, and
     * names come back merged through MemberMergeImpl.
     */
    public void handleGroupMember(List<Target> groupMembers, final DataCallback<List<GroupMember>> callback) {
        List<String> userIdList = new ArrayList<>();
        final List<Target> arrayTargetList = new ArrayList<>();
        for (Target target : groupMembers) {
            if (!userIdList.contains(target.getTargetId())) {
                userIdList.add(target.getTargetId());
                arrayTargetList.add(target);
            }
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // The third argument is null and the fetch strategy is REMOTE_WHILE_INVALID_LOCAL.
                // Data and errors go to the caller unchanged.
                new MemberMergeImpl(mIdentity, mDataSource).getGroupMemberByTargetListMergeName(mTarget, arrayTargetList, null, FetchStrategy
                                .REMOTE_WHILE_INVALID_LOCAL,
                        new DataCallback<List<GroupMember>>() {
                            @Override
                            public void onData(List<GroupMember> groupMemberList) {
                                callback.onData(groupMemberList);
                            }

                            @Override
                            public void onError(String s, String s1, Object o) {
                                callback.onError(s, s1, o);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }

    /**
     * Unlike the other lookups this starts on the calling thread, not the pool. Only data is
     * forwarded, and errors are dropped.
     */
    public void handleCurrentGroupMember(final DataCallback<List<GroupMember>> callback) {
        new MemberMergeImpl(mIdentity, mDataSource).getCurrentUserInGroupInfo(mTarget, new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(List<GroupMember> groupMembers) {
                //回调当前用户的群成员数据
                callback.onData(groupMembers);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String s, String s1, Object o) {

            }
        });
    }

    /**
     * Every conversation returned whose target id matches the identifier's target id, ignoring
     * case, is passed to the callback. No match, an empty list or an error produces no call.
     */
    public void handleConversation(final ConversationIdentifier identifier, final DataCallback<Conversation> callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                mConversationService.listConversationByIdentifiers(Collections.singletonList(identifier), null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversationList) {
                        if (conversationList != null && !conversationList.isEmpty()) {
                            for (Conversation conversation : conversationList) {
                                if (conversation.getConversationIdentifier().getTarget().getTargetId().equalsIgnoreCase(identifier.getTarget().getTargetId())) {
                                    callback.onData(conversation);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String s, String s1, Object o) {

                    }
                });
            }
        });
    }

    /**
     * Returns null when no expression service was found in the constructor. Otherwise the text is
     * converted by ExpressionTable with the application context, which may reuse a cached result.
     */
    public SpannableString getSpannableString(String contentString) {
        return mExpressionService != null ? ExpressionTable.getExpressionStringWithCache(Env.getApplication(), contentString) : null;
    }

    private IExpressionService mExpressionService;

    /**
     * Image messages (102) give their image URL, video messages (105) their cover picture and
     * goods messages (111) their picture URL. Any other type returns the empty string it starts
     * with. Both the like body and the comment image use this.
     */
    final String getImageUrl(Message message) {
        String imageUrl = "";
        switch (message.getMsgType()) {
            case 102:
                imageUrl = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt()).getUrl();
                break;
            case 105:
                imageUrl = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt()).getPic();
                break;
            case 111:
                imageUrl = new ShareGoodsMsgBody(message.getOriginalData()).getPicUrl();
                break;
        }
        return imageUrl;
    }
}
