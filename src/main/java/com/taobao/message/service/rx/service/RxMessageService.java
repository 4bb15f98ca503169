package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/** The message service of one account and channel, as observables. */
public interface RxMessageService {
    String getIdentifier();

    String getType();

    Observable<MessageResult> listMessageByFilter(String targetA, MessageFilter filter, Message refMessage, int count, FetchType localDb, Map<String, Object> extMap);

    Observable<List<Message>> listMessageByMessageCode(List<MsgLocate> messageCodes, Map<String, Object> extMap);

    Observable<List<MessageUpdateData>> updateMessage(List<MessageUpdateData> messageUpdateDataList, Map<String, Object> extMap);
}
