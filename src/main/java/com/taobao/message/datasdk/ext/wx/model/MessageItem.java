/*
 * A single mutable message record that serves at once as the audio, geo, image, image-content,
 * offline, video and file-transfer view of one message, with each interface reading the same
 * public fields under its own accessor names. Several accessors alias one field: getMsgId and
 * getVideoId both use msgId, getSubType uses msgType, getDuration uses playTime, and getFileMeta
 * uses content. Writing through one view therefore changes what the others return. Instances sort
 * by send time in milliseconds through compareTo. No accessor validates or copies its argument,
 * and nothing is synchronised.
 */
package com.taobao.message.datasdk.ext.wx.model;

import androidx.annotation.NonNull;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IFileTransferMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IGeoMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageContentMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IOfflineMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IVideoMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements raw Comparable, so in a list that mixes MessageItem with other types those others
 * compare as equal to every message.
 */
public class MessageItem implements IAudioMsg,IGeoMsg,IImageContentMsg,IImageMsg, IOfflineMsg, IVideoMsg,Comparable,IFileTransferMsg {
    /**
     * Most text fields start as empty strings, but tribeName, service, targetId, degradeText,
     * mFrom and securityTips start as null, so callers must null-check those.
     */
    public  String authorId = "";
    public String authorName = "";

    /**
     * Also holds the file metadata text for file-transfer messages, because getFileMeta and
     * setFileMeta read and write this field.
     */
    public String content = "";
    /**
     * Starts as a zero-length array rather than null.
     */
    public byte[] blob = {};

    public  int direction;

    public  int height;
    public  int width;
    public String imagePreviewUrl = "";
    public String md5 = "";

    public  int readStatus;
    public  int security;
    public List<String> securityTips;

    //audio
    public  int playTime;

    //conversation set special
    public  int unreadCount;
    public String tribeName;
    public  int tribeType;
    public String service;
    public String changerId = "";
    public String changerName = "";
    public String targetId;
    public  int serviceType;

    //file transfer
    public  int fileSize;
    public  int readCount;
    public  int ftsport;
    public String ftsip = "";
    public String ssession = "";
    public String fileHash = "";

    //property
    public  int msgType;
    /**
     * Returned by both getMsgId and getVideoId and written by both of their setters, so a video
     * message has no separate video id.
     */
    public  long msgId;

    /**
     * Not used for ordering; compareTo reads msgSendTimeMillis instead.
     */
    public  long time;

    //geo
    public double longitude;
    public double latitude;

    /**
     * Starts as an empty HashMap, but setMsgExtInfo can replace it with null; getMsgExtInfo
     * returns this map itself, so edits made by callers change the message.
     */
    public Map<String,String> msgExInfo = new HashMap<>();

    /**
     * Images use the big-resolution type unless setSendImageResolutionType is called.
     */
    public WxEnum.SendImageResolutionType imageResolutionType =  WxEnum.SendImageResolutionType.BIG_IMAGE;

    public String mimeType = "";

    /**
     * The only value compareTo looks at.
     */
    public long msgSendTimeMillis;

    public String degradeText;

    public String mFrom;
    /**
     * Kept separately from msgId and exposed through getRealMsgId.
     */
    public long mRealMsgId;
    public boolean mIsOfflineMsg;
    /**
     * Stays DEFAULT until setShowType is called.
     */
    public WxEnum.MessageShowType mShowType = WxEnum.MessageShowType.DEFAULT;
    public int mCustomMsgSubType;

    public MessageItem() {
    }

    public MessageItem(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Orders by send time ascending: a message sent at 1000 ms compares as -1 against one sent
        // at 2000 ms, and equal send times give 0 whatever the msgId. Any object that is not a
        // MessageItem compares as equal.
        if(o instanceof MessageItem){
            // Only the sign of this difference is used, so the method returns only -1, 0 or 1.
            long compareTime = getMillisecondTime() - ((MessageItem)o).getMillisecondTime();
            if(compareTime > 0){
                return 1;
            }else if(compareTime < 0){
                return -1;
            }else{
                return 0;
            }
        }else{
            return 0;
        }
    }


    @Override
    public  long getVideoId() {
        return msgId;
    }

    public  void setVideoId(long videoId) {
         this.msgId = videoId;
    }

    @Override
    public  long getMsgId() {
        return msgId;
    }

    public  void setMsgId(long msgId) {
         this.msgId = msgId;
    }

    @Override
    public  int getSubType() {
        return msgType;
    }

    @Override
    public  void setSubType(int msgType) {
         this.msgType = msgType;
    }

    @Override
    public  long getTime() {
        return time;
    }

    public  void setTime(long time) {
         this.time = time;
    }

    @Override
    public  String getAuthorId() {
        return authorId;
    }

    public  void setAuthorId(String authorId) {
         this.authorId = authorId;
    }

    @Override
    public  String getAuthorName() {
        return authorName;
    }

    public  void setAuthorName(String authorName) {
         this.authorName = authorName;
    }

    @Override
    public  String getContent() {
        return content;
    }

    @Override
    public  void setContent(String content) {
         this.content = content;
    }

    @Override
    public  int getDirection() {
        return direction;
    }

    public  void setDirection(int direction) {
         this.direction = direction;
    }

    @Override
    public  long getRealMsgId() {
        return mRealMsgId;
    }

    public  void setRealMsgId(long msgId) {
         this.mRealMsgId = msgId;
    }

    @Override
    public  int getMsgReadStatus() {
        return readStatus;
    }

    @Override
    public  void setMsgReadStatus(int status) {
         this.readStatus = status;
    }

    @Override
    public  int getSecurity() {
        return security;
    }

    public  void setSecurity(int security) {
         this.security = security;
    }

    @Override
    public  List<String> getSecurityTips() {
        return securityTips;
    }

    public  void setSecurityTips(List<String> securityTips) {
         this.securityTips = securityTips;
    }

    @Override
    public  double getLatitude() {
        return latitude;
    }

    public  void setLatitude(double latitude) {
         this.latitude = latitude;
    }

    @Override
    public  double getLongitude() {
        return longitude;
    }

    public  void setLongitude(double longitude) {
         this.longitude = longitude;
    }

    @Override
    public Map<String, String> getMsgExtInfo() {
        return msgExInfo;
    }

    public void setMsgExtInfo(Map<String, String> msgExtInfo) {
         this.msgExInfo = msgExtInfo;
    }

    @Override
    public  int getDuration() {
        return playTime;
    }

    public void setDuration(int duration) {
         this.playTime = duration;
    }

    @Override
    public  WxEnum.SendImageResolutionType getSendImageResolutionType() {
        return this.imageResolutionType;
    }

    public void setReadCount(int readCount) {
         this.readCount = readCount;
    }

    public int getReadCount() {
        return readCount;
    }

    @Override
    public void setHeight(int height) {
         this.height = height;
    }

    @Override
    public  int getHeight() {
        return height;
    }

    @Override
    public  String getPreviewUrl() {
        return imagePreviewUrl;
    }

    @Override
    public  void setPreviewUrl(String previewUrl) {
         this.imagePreviewUrl = previewUrl;
    }

    @Override
    public  void setWidth(int width) {
         this.width = width;
    }

    @Override
    public  int getWidth() {
        return width;
    }

    /**
     * The ftsport, ftsip, ssession and fileHash fields have setters but no getters in this class;
     * the public fields are the only way to read them.
     */
    public void setFtsport(int port) {
         this.ftsport = port;
    }

    public void setFtsip(String ip) {
         this.ftsip = ip;
    }

    public void setSsession(String ssession) {
         this.ssession = ssession;
    }

    public void setFileHash(String fileHash) {
         this.fileHash = fileHash;
    }

    public void setService(String service) {
         this.service = service;
    }

    @Override
    public String getService() {
        return service;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
         this.targetId = targetId;
    }

    /**
     * Backed by msgSendTimeMillis, which is independent of time.
     */
    @Override
    public long getMillisecondTime() {
        return msgSendTimeMillis;
    }

    public void setMillisecondTime(long time) {
         this.msgSendTimeMillis = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
         this.unreadCount = unreadCount;
    }

    public int getTribeType() {
        return tribeType;
    }

    public void setTribeType(int tribeType) {
         this.tribeType = tribeType;
    }

    public void setCustomMsgSubType(int customMsgSubType) {
         this.mCustomMsgSubType = customMsgSubType;
    }

    @Override
    public int getCustomMsgSubType() {
        return mCustomMsgSubType;
    }

    @Override
    public  int getFileSize() {
        return fileSize;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
         this.md5 = md5;
    }

    @Override
    public String getFileMeta() {
        return content;
    }

    public void setFileMeta(String fileMeta) {
         this.content = fileMeta;
    }

    public void setFileSize(int fileSize) {
         this.fileSize = fileSize;
    }

    @Override
    public void setSendImageResolutionType(WxEnum.SendImageResolutionType type) {
         this.imageResolutionType = type;
    }


    @Override
    public void setShowType(WxEnum.MessageShowType type) {

         this.mShowType = type;
    }

    @Override
    public  WxEnum.MessageShowType getShowType() {
        return mShowType;
    }

    @Override
    public  String getFrom() {
        return mFrom;
    }

    public  void setFrom(String from) {
         this.mFrom = from;
    }

    @Override
    public  String getMimeType() {
        return mimeType;
    }

    public  void setMimeType(String mimeType) {
         this.mimeType = mimeType;
    }

    @Override
    public  boolean isOffline() {
        return mIsOfflineMsg;
    }

    public  void setIsOffline(boolean isOffline) {
         this.mIsOfflineMsg = isOffline;
    }

    @Override
    public  String getDegradeText() {
        return degradeText;
    }

    public  void setDegradeText(String degradeText) {
         this.degradeText = degradeText;
    }

    @Override
    public String toString() {
        // content is printed in full, so for file messages the metadata JSON appears here too;
        // media, geo and file-transfer fields are left out.
        return "MessageItem{" +
                "msgId=" + msgId +
                ", mRealMsgId=" + mRealMsgId +
                ", time=" + time +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +", msgExInfo=" + msgExInfo +", targetId='" + targetId + '\'' +", msgSendTimeMillis=" + msgSendTimeMillis +
                '}';
    }
}
