package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;

/**
 * A message view as its presenter sees it: the message list it is shown in, and whether binding
 * a message marks it read.
 */
public interface IMessageView {

    MessageFlowContract.Interface getParentComponent();

    void setMarkReadAuto(boolean status);
}
