package com.taobao.message.uibiz.mediaviewer.model;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the messages of a conversation that match a filter around an anchor message: half of the
 * count older than it, the anchor, and half newer, in one list.
 */
public class ImageDetailLoadDataHelper {

    public static void loadMessages(final IMessageServiceFacade messageService, final int count,
                                    final MessageFilter filter, final Message anchor, final String ccode,
                                    final DataCallback<List<Message>> callback) {
        if (messageService == null) {
            callback.onError("-1", "messageService is null", null);
            return;
        }
        messageService.listMessageByFilter(ccode, filter, anchor, count / 2, FetchType.FetchTypeOld, null,
                new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult older) {
                        final List<Message> result = new ArrayList<>();
                        if (older != null && older.getData() != null) {
                            result.addAll(older.getData());
                        }
                        if (anchor != null && !contains(result, anchor)) {
                            result.add(anchor);
                        }
                        messageService.listMessageByFilter(ccode, filter, anchor, count / 2, FetchType.FetchTypeNew, null,
                                new DataCallback<MessageResult>() {
                                    @Override
                                    public void onData(MessageResult newer) {
                                        if (newer != null && newer.getData() != null) {
                                            for (Message message : newer.getData()) {
                                                if (!contains(result, message)) {
                                                    result.add(message);
                                                }
                                            }
                                        }
                                        callback.onData(result);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(String code, String info, Object data) {
                                        callback.onData(result);
                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String code, String info, Object data) {
                        callback.onError(code, info, data);
                    }
                });
    }

    private static boolean contains(List<Message> list, Message message) {
        for (Message m : list) {
            if (m != null && m.getCode() != null && m.getCode().equals(message.getCode())) {
                return true;
            }
        }
        return false;
    }
}
