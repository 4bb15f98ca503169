package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/** The {@link Func} of callbacks whose result is the message list itself. */
public class ListMessageFunc implements Func<List<Message>, List<Message>> {

    @Override
    public List<Message> map(List<Message> messages) {
        return messages;
    }

    @Override
    public List<Message> reverseMap(List<Message> messages) {
        return messages;
    }
}
