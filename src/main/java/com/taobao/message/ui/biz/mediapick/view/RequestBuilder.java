/*
 * Collects the options for opening the media picker and turns them into Intent extras. Each
 * constructor fills the same defaults, at most nine items, no size limits and most toggles on, and
 * then records either an album position (source type 1) or a conversation target (type 2 or a
 * caller-given type). The chained setters each override one option and return the builder. build
 * copies every field, set or not, into a new Intent under fixed string keys.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.app.Activity;
import android.content.Intent;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * mediapick bridge information
 *
 */
public final class RequestBuilder {

    /**
     * No constructor sets this, so it stays false unless setChooseOriginal is called.
     */
    public boolean chooseOriginal;
    public boolean enableEditImage;
    public int maxCount;
    public Activity activity;
    public long maxVideoSize;
    public long maxImageSize;
    /**
     * Only the album constructor sets bucketId and curIndex; the conversation constructors leave
     * them null and 0.
     */
    public String bucketId;
    public int curIndex;
    /**
     * Sent as EXTRA_SOURCE_TYPE: 1 from the album constructor, 2 from the eight-argument one, or
     * the caller's value from the nine-argument one.
     */
    public int type;
    public Serializable target;
    public Serializable messageCode;
    public String identity;
    public String dataSource;
    public int bizType;
    public String entityType;
    public String ccode;
    public String pageName;
    public boolean enableVideo;
    public boolean chooseVideoMessage;
    public int defaultImageResId;
    public String maxToast;
    public String topCenterText;
    public String rightBottomText;
    public boolean enableOriginal;
    /**
     * Pre-checked items, sent as MEDIA_PRE_CHECKED_LIST; starts as an empty list rather than null.
     */
    public ArrayList<Serializable> selectedList;
    public boolean chooseExpressionMessage;
    public Message oriMessage;
    public String headUrl;
    public String senderName;
    public String source;
    public ArrayList<Message> messageList;

    /**
     * Album entry: starts at the given bucket and index, with no conversation target, identity or
     * code set.
     */
    public RequestBuilder(final Activity activity, String bucketId, int curIndex) {
        enableOriginal = true;
        enableEditImage = true;
        maxCount = 9;
        // Long.MAX_VALUE means no size limit, because MediaChecker only rejects lengths greater
        // than the limit.
        maxVideoSize = Long.MAX_VALUE;
        maxImageSize = Long.MAX_VALUE;
        defaultImageResId = 0;
        enableVideo = true;
        selectedList = new ArrayList<>();
        chooseExpressionMessage = true;
        chooseVideoMessage = true;
        type = 1;
        this.bucketId = bucketId;
        this.curIndex = curIndex;
        this.activity = activity;
    }

    /**
     * Conversation entry with the source type fixed at 2; the Boolean.TRUE values are unboxed into
     * the primitive fields.
     */
    public RequestBuilder(final Activity activity, Serializable target, Serializable messageCode, String identity, String dataSource, int bizType, String entityType, String ccode) {
        enableOriginal = Boolean.TRUE;
        enableEditImage = Boolean.TRUE;
        maxCount = 9;
        maxVideoSize = Long.MAX_VALUE;
        maxImageSize = Long.MAX_VALUE;
        defaultImageResId = 0;
        enableVideo = Boolean.TRUE;
        selectedList = new ArrayList<>();
        chooseExpressionMessage = Boolean.TRUE;
        chooseVideoMessage = Boolean.TRUE;
        this.type = 2;
        this.activity = activity;
        this.target = target;
        this.identity = identity;
        this.dataSource = dataSource;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }


    /**
     * Same defaults and fields as the previous constructor, but the source type comes from the
     * caller.
     */
    public RequestBuilder(final Activity activity, Serializable target, Serializable messageCode, String identity, String dataSource, int bizType, String entityType, int type, String ccode) {
        enableOriginal = true;
        enableEditImage = true;
        maxCount = 9;
        maxVideoSize = Long.MAX_VALUE;
        maxImageSize = Long.MAX_VALUE;
        defaultImageResId = 0;
        enableVideo = true;
        selectedList = new ArrayList<>();
        chooseExpressionMessage = true;
        chooseVideoMessage = true;
        this.type = type;
        this.activity = activity;
        this.target = target;
        this.identity = identity;
        this.dataSource = dataSource;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }

    public RequestBuilder setMaxToast(String maxToast) {
        this.maxToast = maxToast;
        return this;
    }
    public RequestBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public RequestBuilder setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        return this;
    }

    //default Long.MAX_VALUE means no max limit
    public RequestBuilder setMaxImageSize(long maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }

    public RequestBuilder setMaxVideoSize(long maxVideoSize) {
        this.maxVideoSize = maxVideoSize;
        return this;
    }

    public RequestBuilder setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
        return this;
    }

    public RequestBuilder setEnableOriginal(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
        return this;
    }

    /**
     * No bound is applied here; the value goes straight into MEDIA_MAXCOUNT.
     */
    public RequestBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public RequestBuilder setEnableEditImage(boolean enableEditImage) {
        this.enableEditImage = enableEditImage;
        return this;
    }

    public RequestBuilder setTopCenterText(String topCenterText) {
        this.topCenterText = topCenterText;
        return this;
    }

    public RequestBuilder setRightBottomText(String rightBottomText) {
        this.rightBottomText = rightBottomText;
        return this;
    }

    /**
     * Replaces the default empty list; passing null makes build put a null extra.
     */
    public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
        this.selectedList = selectedList;
        return this;
    }

    public RequestBuilder setChooseVideoMessage(boolean chooseVideoMessage) {
        this.chooseVideoMessage = chooseVideoMessage;
        return this;
    }
    public RequestBuilder setChooseExpressionMessage(boolean chooseExpressionMessage) {
        this.chooseExpressionMessage = chooseExpressionMessage;
        return this;
    }
    public RequestBuilder setChooseOriginal(boolean chooseOriginal) {
        this.chooseOriginal = chooseOriginal;
        return this;
    }

    public RequestBuilder setOriMessage(Message oriMessage) {
        this.oriMessage = oriMessage;
        return this;
    }

    public RequestBuilder setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public RequestBuilder setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public RequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public RequestBuilder setMessageList(ArrayList<Message> messageList) {
        this.messageList = messageList;
        return this;
    }

    //intent information
    public Intent build() {
        // Only extras are added; the Intent gets no component or action here.
        Intent intent = new Intent();
        // Every field is written, so unset strings travel as null extras and unset ints as 0.
        intent.putExtra("MEDIA_MAXCOUNT", maxCount);
        intent.putExtra("MEDIA_ENABLE_ORIGINAL", enableOriginal);
        intent.putExtra("MEDIA_ENABLE_EDITIMAGE", enableEditImage);
        intent.putExtra("MEDIA_MAX_VIDEO_SIZE", maxVideoSize);
        intent.putExtra("MEDIA_MAX_IMAGE_SIZE", maxImageSize);
        intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", defaultImageResId);
        intent.putExtra("MESSAGE_PARAM_IDENTIFY", identity);
        intent.putExtra("MESSAGE_PARAM_DATASOURCE", dataSource);
        intent.putExtra("MESSAGE_PARAM_PAGENAME", pageName);
        intent.putExtra("MEDIA_ENABLE_VIDEO", enableVideo);
        intent.putExtra("MEDIA_MAX_TOAST", maxToast);
        intent.putExtra("MEDIA_TOP_CENTER_TEXT", topCenterText);
        intent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT", rightBottomText);
        // The ArrayList goes in as a Serializable extra, so its elements must be serializable when
        // the Intent is parceled.
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", selectedList);
        intent.putExtra("EXTRA_SOURCE_TYPE", type);
        intent.putExtra("ALUBM_PARAM_BUCKET_ID", bucketId);
        intent.putExtra("ALUBM_PARAM_CUR_INDEX", curIndex);
        intent.putExtra("MESSAGE_PARAM_MESSAGE_CODE", messageCode);
        intent.putExtra("MESSAGE_PARAM_TARGET", target);
        intent.putExtra("MESSAGE_PARAM_BIZTYPE", bizType);
        intent.putExtra("MESSAGE_PARAM_ENTITYTYPE", entityType);
        intent.putExtra("MESSAGE_PARAM_CONVERSATION_CODE", ccode);
        intent.putExtra("MEDIA_CHOOSE_ORIGINAL", chooseOriginal);
        intent.putExtra("MEDIA_CHOOSE_EXPRESSION_MESSAGE", chooseExpressionMessage);
        intent.putExtra("MEDIA_CHOOSE_VIDEO_MESSAGE", chooseVideoMessage);
        intent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE", oriMessage);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_HEAD_URL", headUrl);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_SENDER_NAME", senderName);
        intent.putExtra("MEDIA_INTER_FROM", source);
        intent.putExtra("MEDIA_OUTER_MESSAGE_LIST", messageList);
        return intent;
    }
}
