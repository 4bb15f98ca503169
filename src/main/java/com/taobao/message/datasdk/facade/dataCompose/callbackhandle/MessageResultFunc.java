/*
 * Converts between a MessageResult and its message list, keeping the last mapped MessageResult so
 * reverseMap can write a new list back into that same object.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import java.util.List;

public class MessageResultFunc implements Func<MessageResult, List<Message>>{

    public MessageResult messageResult;

    @Override
    public List<Message> map(MessageResult events) {
        if(events == null){
            return null;
        }
        // Saved for reverseMap, which returns null until map has seen a non-null result.
        this.messageResult = events;
        return events.getData();
    }

    @Override
    public MessageResult reverseMap(List<Message> data) {
        if(data == null || messageResult == null){
            return null;
        }
        messageResult.setData(data);
        return messageResult;
    }
}
