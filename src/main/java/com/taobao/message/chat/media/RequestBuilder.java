/*
 * Collects options for a media picking or preview screen and packs them into an Intent as named
 * extras. One of three constructors sets the source kind in type: 1 for the album path, 2 for the
 * message path, or a value the caller supplies. The constructor also sets the fields that source
 * needs. The chainable setters then change defaults and return the same builder. build() copies
 * every field into the Intent whatever the type, so any field a source leaves alone travels as its
 * default or as null.
 */
package com.taobao.message.chat.media;

import android.app.Activity;
import android.content.Intent;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain holder: every field is public, so callers may also assign fields directly instead of using
 * the setters, and build() reads whatever is there at that moment.
 */
public final class RequestBuilder {
    /**
     * These five fields are set only by their setters near the end of the class and never by a
     * constructor, so they reach the Intent as null unless a setter was called.
     */
    public String headUrl;
    public String senderName;
    public String source;
    public Message oriMessage;
    public ArrayList<Message> messageList;

    /**
     * Defaults apply until a setter changes them: up to 9 items, and size limits of
     * Long.MAX_VALUE, which no real file reaches, so file size is effectively unlimited by
     * default.
     */
    public boolean enableOriginal = true;
    public boolean enableEditImage = true;
    public int maxCount = 9;
    public long maxVideoSize = Long.MAX_VALUE;
    public long maxImageSize = Long.MAX_VALUE;
    /**
     * Stays 0 unless setDefaultImageResId is called.
     */
    public int defaultImageResId = 0;
    public boolean enableVideo = true;
    public String maxToast;
    public String topCenterText;
    public String rightBottomText;
    public String pageName;
    public String identity;
    public String dataSource;
    public Serializable messageCode;//消息code
    /**
     * Starts as an empty list so build() puts an empty list rather than null; setSelectedList
     * replaces the reference, and passing null makes the extra null.
     */
    public ArrayList<Serializable> selectedList = new ArrayList<>();
    /**
     * Written to EXTRA_SOURCE_TYPE; only a constructor sets it, and there is no setter.
     */
    public int type;
    public Serializable target;
    public int bizType;
    public String entityType;
    public String ccode;
    public String bucketId;
    public int curIndex;
    /**
     * Stored for the caller but not read anywhere in this class; build() does not use it and sets
     * no target component on the Intent.
     */
    public Activity activity;
    /**
     * The two message-choice flags start true, while chooseOriginal starts false because a boolean
     * field defaults to false.
     */
    public boolean chooseExpressionMessage = true;
    public boolean chooseVideoMessage = true;
    public boolean chooseOriginal;

    /**
     * 相册来源
     */
    public RequestBuilder(Activity activity, String bucketId, int curIndex) {
        // Album path: only bucketId and curIndex carry source data, and every message field stays
        // null or 0.
        this.type = 1;
        this.activity = activity;
        this.bucketId = bucketId;
        this.curIndex = curIndex;
    }

    public RequestBuilder(Activity activity, Serializable target,Serializable messageCode, String identity, String dataSource, int bizType, String entityType, String ccode) {
        // Message path: type is fixed to 2, bucketId stays null and curIndex stays 0.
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

    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identity, String dataSource, int bizType, String entityType, int type, String ccode) {
        // Same fields as the message constructor, but the caller picks type, so message data can
        // be sent with a type other than 2.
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

    /**
     * Each setter stores its value and returns this so calls chain. For example, new
     * RequestBuilder(a, id, 0).setMaxCount(1).build() yields MEDIA_MAXCOUNT = 1.
     */
    public RequestBuilder setEnableOriginal(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
        return this;
    }

    public RequestBuilder setEnableEditImage(boolean enableEditImage) {
        this.enableEditImage = enableEditImage;
        return this;
    }

    public RequestBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public RequestBuilder setMaxVideoSize(long maxVideoSize) {
        this.maxVideoSize = maxVideoSize;
        return this;
    }

    public RequestBuilder setMaxImageSize(long maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }

    public RequestBuilder setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        return this;
    }

    public RequestBuilder setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
        return this;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list before
     * build() show up in the Intent.
     */
    public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
        this.selectedList = selectedList;
        return this;
    }


    public RequestBuilder setMaxToast(String maxToast) {
        this.maxToast = maxToast;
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

    public RequestBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public RequestBuilder setChooseExpressionMessage(boolean chooseExpressionMessage) {
        this.chooseExpressionMessage = chooseExpressionMessage;
        return this;
    }

    public RequestBuilder setChooseVideoMessage(boolean chooseVideoMessage) {
        this.chooseVideoMessage = chooseVideoMessage;
        return this;
    }
    public RequestBuilder setChooseOriginal(boolean chooseOriginal) {
        this.chooseOriginal = chooseOriginal;
        return this;
    }

    /**
     * Creates a new Intent on each call and writes every field. Calling build() twice with one
     * setter change between gives two intents that differ only under that key.
     */
    public Intent build() {
        Intent intent = new Intent();

        // The key strings are what the reading side must look up exactly; renaming one here moves
        // its value to a name the reader does not ask for.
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
        // An ArrayList is Serializable, so this list goes in through the Serializable overload of
        // putExtra.
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", selectedList);
        // Lets the receiver tell an album request (1) from a message request (2) or another
        // caller-given type.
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
}
