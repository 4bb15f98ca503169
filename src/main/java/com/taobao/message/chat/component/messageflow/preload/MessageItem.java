package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * One page waiting for its resources: the callback that goes on with its messages, the task id
 * the processors report back under, how many processors it waits for and how many have finished.
 * The status turns true once the page has been handed on.
 */
public class MessageItem {

    private final IMessageResPreLoadCallBack callBack;
    private final List<Message> messageList;
    private final long id;
    private final int totalCount;
    private int currentCount;
    private volatile boolean status;

    public MessageItem(IMessageResPreLoadCallBack callBack, List<Message> messageList, long id, int totalCount) {
        this.callBack = callBack;
        this.messageList = messageList;
        this.id = id;
        this.totalCount = totalCount;
    }

    public IMessageResPreLoadCallBack getCallBack() {
        return callBack;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public long getId() {
        return id;
    }

    public synchronized void addCurrentCount() {
        currentCount++;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
