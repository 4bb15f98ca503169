package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Fills in the view values of a list of messages through the channel's message view-map open points.
 */
public class MessageViewMapConfigNode extends ViewMapConfigNode<Message> {

    public MessageViewMapConfigNode(IdentifierSupport identifierSupport, boolean isSync) {
        super(identifierSupport, isSync, IMessageViewMapOpenPoint.class);
    }

    @Override
    protected boolean handle(IBaseSdkPoint point, List<Message> list, Map<String, Object> params, DataCallback<List<Message>> callback) {
        return ((IMessageViewMapOpenPoint) point).handle(list, params, callback);
    }
}
