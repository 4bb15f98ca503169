/*
 * Holds one message hit from full-text search: its conversation, ids, sender, type, time, text and
 * conversation target details, with highlight data from BaseSearchModel. It also keeps a lazily
 * created map of extra values. Both getExtMap and putExtValue create that map on first use, so
 * they share one ConcurrentHashMap.
 */
package com.taobao.message.search.engine.module;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageFts extends BaseSearchModel implements Serializable {
    public String ccode;//会话
    /**
     * Kept as a String, while messageTime is a long; no code here converts between them.
     */
    public String messageSortTime;
    public String clientId;//消息客户端id
    public String messageId;//消息id
    public String senderId;//消息发送者
    public String senderTargetType;//消息发送者targetType
    public String identityType;//发送者身份
    public int msgType;//消息类型
    public long messageTime;//消息发送时间
    public String content;//文本消息
    /**
     * The conv fields copy details of the owning conversation onto the message; convBizType is an
     * int while the other three are Strings.
     */
    public String convTargetId;
    public String convTargetType;
    public String convEntityType;
    public int convBizType;
    public String searchTag;
    public Map<String, Object> extMap;


    public String searchText;//全文搜索的字符串

    public String getCcode() {
        return ccode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getContent() {
        return content;
    }

    public int getConvBizType() {
        return convBizType;
    }

    public String getConvEntityType() {
        return convEntityType;
    }

    public String getConvTargetId() {
        return convTargetId;
    }

    public String getConvTargetType() {
        return convTargetType;
    }

    /**
     * Lazily creates the map and returns the live instance, so entries put through it are visible
     * to putExtValue and the other way round.
     */
    public Map<String, Object> getExtMap() {
        if(extMap==null){
            extMap=new ConcurrentHashMap<>();
        }
        return extMap;
    }

    public String getIdentityType() {
        return identityType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageSortTime() {
        return messageSortTime;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderTargetType() {
        return senderTargetType;
    }
    /**
     * Stores only String values, even though the map holds Objects.
     */
    public void putExtValue(String key,String value){
        // The map is created before the checks below, so even a rejected call leaves an empty map
        // behind.
        if(extMap==null){
            extMap=new ConcurrentHashMap<>();
        }
        // An empty or null key or value is ignored, which also keeps nulls out of the
        // ConcurrentHashMap, whose put would throw on them.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value) ){
            return;
        }
        extMap.put(key,value);
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConvBizType(int convBizType) {
        this.convBizType = convBizType;
    }

    public void setConvEntityType(String convEntityType) {
        this.convEntityType = convEntityType;
    }

    public void setConvTargetId(String convTargetId) {
        this.convTargetId = convTargetId;
    }

    public void setConvTargetType(String convTargetType) {
        this.convTargetType = convTargetType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageSortTime(String messageSortTime) {
        this.messageSortTime = messageSortTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderTargetType(String senderTargetType) {
        this.senderTargetType = senderTargetType;
    }

    @Override
    public String toString() {
        // Shows only messageId (labelled msgCode), ccode (labelled convCode), senderId and
        // identityType; the other fields are left out.
        return "MessageFts{" +
                "msgCode=" + messageId  +
                ", convCode=" + ccode  +
                "senderId="+senderId+
                "identityType="+identityType+
                '}';
    }
}
