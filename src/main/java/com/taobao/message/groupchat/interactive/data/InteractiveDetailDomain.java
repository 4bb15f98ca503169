/*
 * Holds the state behind an interactive detail page for one group-chat message: the message, the
 * sender's avatar and nick, the formatted send time, the like and comment counts and the like
 * flag. A constructor reads routing parameters from a Bundle or a Uri and builds an
 * InteractiveDetailHelper. If the Bundle already carries the message, the page loads at once;
 * otherwise the conversation and then the message are fetched through the helper first. onLoadPage
 * runs on the thread pool, seeds the counts from the message ext, then starts helper lookups for
 * the current user's member, the sender's member and fresh like and comment data, reporting each
 * result to the IInteractiveDetailControlListener. Like and comment actions go through the helper
 * and, on success, update the counts, the listener and the danmaku.
 */
package com.taobao.message.groupchat.interactive.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.groupchat.interactive.IInteractiveDetailControlListener;
import com.taobao.message.groupchat.interactive.danmaku.Danmaku;
import com.taobao.message.groupchat.interactive.helper.InteractiveDanmakuHelper;
import com.taobao.message.groupchat.interactive.helper.InteractiveDetailHelper;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 互动详情页展示Domain
 *
 */
public class InteractiveDetailDomain {

    /**
     * Fallback that getSenderAvatar returns whenever no sender avatar is known.
     */
    private final static String INTERACTIVE_DETAIL_DEF_SENDER_AVATAR = "https://gw.alicdn.com/tfs/TB1G0eFckWE3KVjSZSyXXXocXXa-144-144.png";

    /**
     * The counts and the like flag are first read from the message ext keys commentTotal,
     * likeTotal and likeStatus. The helper's like and comment result overwrites them, and onLiked
     * and onSendComment raise them locally.
     */
    private int commentTotal = 0;

    private int likeTotal = 0;

    private boolean liked = false;

    /**
     * https://gw.alicdn.com/tfs/TB1G0eFckWE3KVjSZSyXXXocXXa-144-144.png
     */
    private String senderAvatar;

    /**
     * 发送者昵称
     */
    private String senderNick;

    /**
     * 03/01 12:20
     */
    private String sendTime;

    /**
     * 是否是圈子入口进来的
     */
    private boolean commEnter = false;

    /**
     * Only the Bundle constructor sets this. getBundle reuses it, adds goods fields for message
     * type 111, or fills it with buildImageDetailBundle when it is null.
     */
    private Bundle bundle;

    private InteractiveDetailHelper interactiveDetailHelper;

    public MsgCode msgCode;

    public Message message;

    public Target target;

    public int cvsType;

    public int bizType;

    public String entityType;

    public String identity;

    public String dataSource;

    /**
     * Built from the account user id for identity. It is used to pick the current user out of the
     * group member list.
     */
    public Target userTarget;

    private IInteractiveDetailControlListener interactiveDetailControlListener;

    /**
     * Stays null until the async lookup in onLoadPage returns. Until then, like and comment
     * requests pass null and danmaku carry no avatar.
     */
    private GroupMember userGroupMember;

    /**
     * Set only when the sender lookup in onLoadPage finds a member whose id matches the message
     * sender.
     */
    private GroupMember senderGroupMember;

    /**
     * Created lazily by handleInteractiveDetailDanmaku, so the pause, resume, destroy and refresh
     * methods do nothing before that call.
     */
    private InteractiveDanmakuHelper interactiveDanmakuHelper;

    public InteractiveDetailDomain(Activity context, Bundle bundle, IInteractiveDetailControlListener interactiveDetailControlListener) {
        this.bundle = bundle;
        msgCode = (MsgCode) bundle.getSerializable("MESSAGE_PARAM_MESSAGE_CODE");
        target = (Target)bundle.getSerializable("MESSAGE_PARAM_TARGET");
        // Both types default to -1 when the key is missing from the Bundle.
        cvsType = bundle.getInt("MESSAGE_PARAM_CVSTYPE",-1);
        bizType = bundle.getInt("MESSAGE_PARAM_BIZTYPE",-1);
        entityType = bundle.getString("MESSAGE_PARAM_ENTITYTYPE");
        identity = bundle.getString("MESSAGE_PARAM_IDENTIFY");
        dataSource = bundle.getString("MESSAGE_PARAM_DATASOURCE");
        String fromType = bundle.getString("MEDIA_INTER_FROM");
        // True only when MEDIA_INTER_FROM equals "comm" ignoring case; a missing value gives
        // false.
        commEnter = "comm".equalsIgnoreCase(fromType);
        // A preliminary avatar and nick passed in by the caller. onLoadPage shows the title early
        // only when both are non-empty, and the sender lookup may replace them later.
        senderAvatar = bundle.getString("MEDIA_CHOOSE_MESSAGE_HEAD_URL");
        senderNick = bundle.getString("MEDIA_CHOOSE_MESSAGE_SENDER_NAME");
        message = (Message) bundle.getSerializable("MEDIA_CHOOSE_ORI_MESSAGE");
        userTarget = Target.obtain("3",AccountContainer.getUserId(identity));
        this.interactiveDetailControlListener = interactiveDetailControlListener;
        interactiveDetailHelper = new InteractiveDetailHelper(target,cvsType,bizType,entityType,identity,dataSource);
        // A message passed in the Bundle lets the page load straight away; without one, it is
        // fetched by msgCode.
        if (message != null) {
            onLoadPage();
        } else {
            handleMessage(context);
        }
    }

    /**
     * messageCode is JSON parsed into a MsgCode. cvsType and bizType go through Integer.parseInt,
     * so a missing or non-numeric value throws NumberFormatException and construction fails. This
     * path never sets bundle, senderAvatar or senderNick, so the title waits for the sender
     * lookup.
     */
    public InteractiveDetailDomain(Activity context, Uri uri, IInteractiveDetailControlListener interactiveDetailControlListener) {
        msgCode = JSONObject.parseObject(uri.getQueryParameter("messageCode"), MsgCode.class);
        target = Target.obtain(uri.getQueryParameter("targetType"),uri.getQueryParameter("targetId"));
        cvsType = Integer.parseInt(uri.getQueryParameter("cvsType"));
        bizType = Integer.parseInt(uri.getQueryParameter("bizType"));
        entityType = uri.getQueryParameter("entityType");
        identity = uri.getQueryParameter("identifier");
        dataSource = uri.getQueryParameter("dataSourceType");
        userTarget = Target.obtain("3",AccountContainer.getUserId(identity));
        this.interactiveDetailControlListener = interactiveDetailControlListener;
        interactiveDetailHelper = new InteractiveDetailHelper(target,cvsType,bizType,entityType,identity,dataSource);
        // The Uri carries only the message code, so the message is always fetched.
        handleMessage(context);
    }

    /**
     * Two-step lookup: the conversation is found by target, bizType as text and entityType, then
     * the message by msgCode within that conversation's code. An error at either step finishes the
     * activity unless it is already finishing. A null conversation or message does nothing, and
     * the page stays unloaded.
     */
    private void handleMessage(Activity context) {
        interactiveDetailHelper.handleConversation(new ConversationIdentifier(target, bizType + "", entityType), new DataCallback<Conversation>() {

            @Override
            public void onData(Conversation data) {
                if (data != null) {
                    interactiveDetailHelper.handleMessage(msgCode, data.getConversationCode(), new DataCallback<Message>() {
                        @Override
                        public void onData(Message data) {
                            if (data != null) {
                                // Skips a second onLoadPage when the held message has the same id,
                                // ignoring case. For example, refreshInteractiveDetail may have
                                // set it before this callback arrived.
                                if (message != null && message.getCode().getMessageId().equalsIgnoreCase(data.getCode().getMessageId())) {
                                    return;
                                }
                                message = data;
                                onLoadPage();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object postData) {
                            if (context != null && !context.isFinishing()) {
                                context.finish();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                if (context != null && !context.isFinishing()) {
                    context.finish();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Does nothing without a message. Everything else runs on a pool thread, so listener calls
     * made here and from the helper callbacks do not arrive on the caller's thread.
     */
    private void onLoadPage() {
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Init goes first, so the listener is prepared before the action counts and the
                // title are pushed.
                interactiveDetailControlListener.handleInitInteractiveDetail();
                Map<String, Object> ext = message.getExt();
                // Initial values come from the cached ext. They are 0 or false when a key is
                // absent, and are replaced once handleLikeAndComment returns.
                commentTotal = ValueUtil.getInteger(ext,"commentTotal",0);
                likeTotal = ValueUtil.getInteger(ext,"likeTotal",0);
                liked = ValueUtil.getBoolean(ext,"likeStatus",false);
                interactiveDetailControlListener.handleInteractiveDetailAction(InteractiveDetailDomain.this);
                // The pattern yy/MM/dd HH:mm in the device locale is handed to TimeUtil, which
                // decides the final text from the send time.
                sendTime = TimeUtil.formatTimeForMsgCenterCategory(message.getSendTime(),new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault()));
                if (!TextUtils.isEmpty(senderAvatar) && !TextUtils.isEmpty(senderNick)) {
                    interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                }
                // The current user's member is looked up only while it is still null, so later
                // reloads reuse the first result.
                if (userGroupMember == null) {
                    interactiveDetailHelper.handleCurrentGroupMember(new DataCallback<List<GroupMember>>() {
                        @Override
                        public void onData(List<GroupMember> data) {
                            if (data != null && !data.isEmpty()) {
                                for (GroupMember groupMember : data) {
                                    // The ids are matched ignoring case. The loop does not stop at
                                    // a match, so the last matching member wins.
                                    if (groupMember.getTargetId().equalsIgnoreCase(userTarget.getTargetId())) {
                                        userGroupMember = groupMember;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object postData) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                // A single-element list holding only the message sender.
                List<Target> targets = new ArrayList<Target>();
                targets.add(message.getSender());
                interactiveDetailHelper.handleGroupMember(targets, new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> data) {
                        if (data != null && !data.isEmpty()) {
                            for (GroupMember groupMember : data) {
                                if (groupMember.getTargetId().equalsIgnoreCase(message.getSender().getTargetId())) {
                                    String senderAvatarTmp = groupMember.getAvatarURL();
                                    String senderNickTmp = groupMember.getDisplayName();
                                    // The title is refreshed when either stored value was empty or
                                    // differs, ignoring case, from the member's value. For
                                    // example, a stored nick "Amy" against a member name "amy"
                                    // triggers no refresh, yet the fields below still take "amy".
                                    boolean needRefreshTitle = false;
                                    if (TextUtils.isEmpty(senderAvatar)) {
                                        needRefreshTitle = true;
                                    } else if (!senderAvatar.equalsIgnoreCase(senderAvatarTmp)) {
                                        needRefreshTitle = true;
                                    }
                                    if (TextUtils.isEmpty(senderNick)) {
                                        needRefreshTitle = true;
                                    } else if (!senderNick.equalsIgnoreCase(senderNickTmp)) {
                                        needRefreshTitle = true;
                                    }
                                    // The fields are overwritten from the member even when the
                                    // title is not refreshed, so getters return the member's
                                    // values.
                                    senderGroupMember = groupMember;
                                    senderAvatar = senderAvatarTmp;
                                    senderNick = senderNickTmp;
                                    if (needRefreshTitle) {
                                        interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // A non-null result replaces the message ext, so later writes in onLiked go into
                // this map and the counts follow the server values.
                interactiveDetailHelper.handleLikeAndComment(message, new DataCallback<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> data) {
                        if (data != null) {
                            message.setExt(data);
                            commentTotal = ValueUtil.getInteger(data,"commentTotal",0);
                            likeTotal = ValueUtil.getInteger(data,"likeTotal",0);
                            liked = ValueUtil.getBoolean(data,"likeStatus",false);
                            interactiveDetailControlListener.handleInteractiveDetailAction(InteractiveDetailDomain.this);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The danmaku request is issued right after the lookups above are started, without
                // waiting for their results.
                interactiveDetailControlListener.handleInteractiveDetailDanmaku(InteractiveDetailDomain.this);
            }
        });
    }

    /**
     * The helper is built once, with the first context and layer. Later calls reuse it and only
     * reload the danmaku.
     */
    public void handleInteractiveDetailDanmaku(Context context, FrameLayout contentLayer){
        if(interactiveDanmakuHelper==null){
            interactiveDanmakuHelper = new InteractiveDanmakuHelper(context,contentLayer,this);
        }
        interactiveDanmakuHelper.loadDanmaku();
    }

    /**
     * Ignores null and any message with the same id, ignoring case; if either id is empty, the
     * messages count as different and the page reloads. this.message must already be set, since
     * its id is read before the comparison.
     */
    public void refreshInteractiveDetail(Message message) {
        if (message == null) {
            return;
        }
        String oMessageId = this.message.getCode().getMessageId();
        String cMessageId = message.getCode().getMessageId();
        if (!TextUtils.isEmpty(oMessageId) && !TextUtils.isEmpty(cMessageId) && oMessageId.equalsIgnoreCase(cMessageId)) {
            return;
        }
        this.message = message;
        onLoadPage();
    }

    /**
     * The pause, resume and destroy calls only reach the danmaku helper after
     * handleInteractiveDetailDanmaku has created it.
     */
    public void pauseInteractiveDetail(){
        if(interactiveDanmakuHelper!=null){
            interactiveDanmakuHelper.danmakuPause();
        }
    }

    public void resumeInteractiveDetail(){
        if(interactiveDanmakuHelper!=null){
            interactiveDanmakuHelper.danmakuResume();
        }
    }

    public void destroyInteractiveDetail(){
        if(interactiveDanmakuHelper!=null){
            interactiveDanmakuHelper.danmakuDestroy();
        }
    }

    //===============================================业务处理之-开始============================================

    /**
     * 处理点赞事件
     */
    public void onLiked(){
        // Only sends when not yet liked. liked becomes true in the success callback, not when the
        // request is sent.
        if (!liked) {
            interactiveDetailHelper.handleSendLiked(userGroupMember, senderGroupMember, bizType, message, new DataCallback() {
                @Override
                public void onData(Object data) {
                    // Writing likeStatus into the ext keeps it consistent with liked if the page
                    // is later rebuilt from this message.
                    message.getExt().put("likeStatus",true);
                    liked = true;
                    ++likeTotal;
                    interactiveDetailControlListener.refreshLiked(InteractiveDetailDomain.this);
                    if(interactiveDanmakuHelper!=null){
                        String avatar = userGroupMember != null ? userGroupMember.getAvatarURL() : null;
                        String content = "赞了";
                        // Types 102, 105 and 111 append an image, video or goods label; any other
                        // type keeps the base text.
                        switch (message.getMsgType()){
                            case 102:{
                                content += "图片";
                                break;
                            }
                            case 105:{
                                content += "视频";
                                break;
                            }
                            case 111:{
                                content += "宝贝";
                                break;
                            }
                        }
                        interactiveDanmakuHelper.sendDanmaku(Danmaku.Type.like, Danmaku.Mode.scroll,content,avatar);
                    }

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 处理评论事件
     */
    public void onSendComment(final String comment){
        // On success, a non-null result replaces the message ext. commentTotal is raised by one
        // even when the result is null, and the danmaku shows the comment text itself.
        interactiveDetailHelper.handleSendCommonent(comment, userGroupMember, senderGroupMember, message, new DataCallback() {
            @Override
            public void onData(Object data) {
                if(data!=null){
                    message.setExt((Map<String, Object>)data);
                }
                ++commentTotal;
                interactiveDetailControlListener.refreshComment(InteractiveDetailDomain.this);
                if(interactiveDanmakuHelper!=null){
                    interactiveDanmakuHelper.sendDanmaku(Danmaku.Type.comment, Danmaku.Mode.scroll,comment,userGroupMember != null ? userGroupMember.getAvatarURL() : null);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    //===============================================业务处理之-结束============================================

    public String getSenderAvatar() {
        // Both null and empty fall back to the default avatar.
        if (TextUtils.isEmpty(senderAvatar)) {
            return INTERACTIVE_DETAIL_DEF_SENDER_AVATAR;
        }
        return senderAvatar;
    }

    public String getSenderNick() {
        if (TextUtils.isEmpty(senderNick)) {
            // Both null and empty fall back to a placeholder nick.
            return "未知";
        }
        return senderNick;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isCommEnter() {
        return commEnter;
    }

    public void setCommEnter(boolean commEnter) {
        this.commEnter = commEnter;
    }

    public int getMsgType() {
        // Returns 0 when no message is loaded yet.
        return message != null ? message.getMsgType() : 0;
    }

    public String getGoodsUrl() {
        // Only goods messages, type 111, yield an action URL parsed from the original data; every
        // other case gives an empty string.
        return message!=null&&111==getMsgType()? new ShareGoodsMsgBody(message.getOriginalData()).getActionUrl() : "";
    }

    /**
     * For goods messages, the image, price and title are re-put on every call, so the Bundle
     * follows the current message. For other types, the Bundle is built only once, and an existing
     * Bundle from the constructor is returned unchanged. It returns the stored bundle, possibly
     * null, when no message is loaded.
     */
    public Bundle getBundle() {
        if (message != null) {
            if (getMsgType() == 111) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                ShareGoodsMsgBody msgBody = new ShareGoodsMsgBody(message.getOriginalData());
                String goodsImage = msgBody.getPicUrl();
                String goodsPrice = msgBody.getPrice();
                String goodsContent = msgBody.getTitle();
                bundle.putString("goods_image",goodsImage);
                bundle.putString("goods_price",goodsPrice);
                bundle.putString("goods_content",goodsContent);
            } else {
                if (bundle == null) {
                    bundle = buildImageDetailBundle();
                }
            }
        }
        return bundle;
    }

    /**
     * Packs the media options and the routing fields into Intent extras and returns them as a
     * Bundle. The limits are a maximum count of 9 and Long.MAX_VALUE for the image and video
     * sizes. It reads the message's conversation code, so it needs a loaded message; getBundle
     * calls it only under that check.
     */
    private Bundle buildImageDetailBundle() {
        Intent intent = new Intent();
        intent.putExtra("MEDIA_MAXCOUNT",9);
        intent.putExtra("MEDIA_ENABLE_ORIGINAL",true);
        intent.putExtra("MEDIA_ENABLE_EDITIMAGE",true);
        intent.putExtra("MEDIA_MAX_VIDEO_SIZE", Long.MAX_VALUE);
        intent.putExtra("MEDIA_MAX_IMAGE_SIZE", Long.MAX_VALUE);
        intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", 0);
        intent.putExtra("MESSAGE_PARAM_IDENTIFY",identity);
        intent.putExtra("MESSAGE_PARAM_DATASOURCE",dataSource);
        intent.putExtra("MEDIA_ENABLE_VIDEO", true);
        intent.putExtra("MEDIA_MAX_TOAST", "");
        intent.putExtra("MEDIA_TOP_CENTER_TEXT", "");
        intent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT", "");
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", new ArrayList());
        intent.putExtra("EXTRA_SOURCE_TYPE", 3);
        intent.putExtra("ALUBM_PARAM_BUCKET_ID","");
        intent.putExtra("ALUBM_PARAM_CUR_INDEX", 0);
        // The routing fields are copied from this domain so the receiving page can resolve the
        // same conversation and message.
        intent.putExtra("MESSAGE_PARAM_MESSAGE_CODE", msgCode);
        intent.putExtra("MESSAGE_PARAM_TARGET", target);
        intent.putExtra("MESSAGE_PARAM_CVSTYPE", cvsType);
        intent.putExtra("MESSAGE_PARAM_BIZTYPE", bizType);
        intent.putExtra("MESSAGE_PARAM_ENTITYTYPE", entityType);
        intent.putExtra("MEDIA_CHOOSE_ORIGINAL",false);
        intent.putExtra("MESSAGE_PARAM_CONVERSATION_CODE", message.getConversationCode());
        intent.putExtra("MEDIA_CHOOSE_EXPRESSION_MESSAGE",false);
        intent.putExtra("MEDIA_CHOOSE_VIDEO_MESSAGE", true);
        intent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE",message);
        return intent.getExtras();
    }

    /**
     * Exposes the shared helper so callers use the same target, types and identity that this
     * domain was built with.
     */
    public InteractiveDetailHelper getInteractiveDetailHelper() {
        return interactiveDetailHelper;
    }

    /**
     * 隐藏InteractiveDetailView
     */
    public void hidInteractiveDetailView(){
        // The listener may be null, so hide and show are no-ops without one.
        if(interactiveDetailControlListener!=null){
            interactiveDetailControlListener.hidInteractiveDetailView();
        }
    }

    /**
     * 显示InteractiveDetailView
     */
    public void showInteractiveDetailView(){
        if(interactiveDetailControlListener!=null){
            interactiveDetailControlListener.showInteractiveDetailView();
        }
    }

    /**
     * Passes this domain so the danmaku helper can read the current message and member data; does
     * nothing before the danmaku helper exists.
     */
    public void refreshDanmaku(){
        if(interactiveDanmakuHelper!=null){
            interactiveDanmakuHelper.refreshDanmaku(this);
        }
    }
}
