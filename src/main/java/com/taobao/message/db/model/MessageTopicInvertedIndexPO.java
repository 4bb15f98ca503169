/*
 * Pairs a topic with a message id and that message's send time, one instance per index entry, with
 * plain accessors.
 */
package com.taobao.message.db.model;

public class MessageTopicInvertedIndexPO {
    public Long id;
    public String topic;
    public String msgId;
    public long sendTime;

    /**
     * Primitive overload: the id is boxed into the Long field, so it is never null here, and an
     * int literal such as 5 also binds to this overload by widening.
     */
    public MessageTopicInvertedIndexPO(long id, String topic, String msgId, long sendTime) {
        this.id = id;
        this.topic = topic;
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    /**
     * A Long argument, null included, binds here without unboxing, so a missing id stays null
     * instead of throwing.
     */
    public MessageTopicInvertedIndexPO(Long id, String topic, String msgId, long sendTime) {
        this.id = id;
        this.topic = topic;
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    public MessageTopicInvertedIndexPO() {
    }

    public Long getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getTopic() {
        return topic;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
