package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;

/**
 * Model of one kind of message view: which data source and account its messages come from, the
 * list they are shown in, and marking a shown message read.
 */
public interface IMessageViewModel {

    void setDataSource(String source);

    void setIdentifier(String identifier);

    void setMessageVOList(List<MessageVO> messageVOList);

    void setViewEventHandler(IMessageViewPresenter presenter);

    void markReadRemote(MessageVO content);
}
