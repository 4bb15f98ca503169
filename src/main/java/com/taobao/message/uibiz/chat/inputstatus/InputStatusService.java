package com.taobao.message.uibiz.chat.inputstatus;

/** Sends the own input status to the chat peer and reports the peer's status to the chat page. */
public interface InputStatusService {
    void addInputStatusNotifyListener(InputStatusViewCallBack viewCallBack);

    String getInputStatusText(int status);

    void removeInputStatusNotifyListener();

    void sendInputStatus(String userId, String targetId, String targetNick, int status);
}
