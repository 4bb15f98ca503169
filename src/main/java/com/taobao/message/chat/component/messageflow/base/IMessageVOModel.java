package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

/**
 * The model of the message flow: it loads a conversation's messages through its data provider,
 * turns them into view objects and tells its callbacks how the list on screen changed.
 */
public interface IMessageVOModel {

    void componentWillMount(MessageFlowContract.Props props, OpenContext openContext);

    void onStart();

    void onDestroy();

    void loadMessage();

    void loadMoreMessage(MessageVO firstVO);

    void loadMoreMessage(int pageSize, DataCallback<List<Message>> callback);

    void loadLastMessage(MessageVO lastVO);

    void loadSpecificRangeMessage(FetchType fetchType, int pageSize, Map<String, Object> params, MsgCode msgCode,
                                  DataCallback<List<Message>> callback);

    boolean getSpecificRangeMessageFlag();

    boolean smartReloadMessage();

    void clearData();

    void setMessageDataProvider(MessageDataProvider messageDataProvider);

    void setMessageVOConverter(IMessageVOConverter messageVOConverter);

    IMessageVOConverter getMessageVOConverter();

    List<MessageVO> getMessageVOList();

    void setPageSize(int size);

    int getPageSize();

    void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> callback);

    void addOnListChangedStickyCallback(OnListChangedEvent<MessageVO> event);

    void addEventListener(EventListener eventListener);

    void addMessageHook(IDataProviderHook hook);

    void removeMessageHook(IDataProviderHook hook);

    IMessageLoadHook getMessageLoadHook();

    void setMessageLoadHook(IMessageLoadHook messageLoadHook);

    Message getMergeMessage(MsgCode msgCode);

    void sendMemoryMessage(MessageVO messageVO);

    void sendMemoryMessage(Message message);

    void sendOldMemoryMessage(MessageVO messageVO);

    void sendOldMemoryMessage(Message message);

    void removeMemoryMessage(MessageVO messageVO);

    void selectedMessage(MessageVO message, boolean isSelect);

    void clearSelectedMessages();

    List<MessageVO> getSelectedMessages();
}
