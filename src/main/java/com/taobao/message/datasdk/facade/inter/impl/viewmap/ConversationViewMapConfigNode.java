package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * Fills in the view values of a list of conversations through the channel's conversation view-map open points.
 */
public class ConversationViewMapConfigNode extends ViewMapConfigNode<Conversation> {

    public ConversationViewMapConfigNode(IdentifierSupport identifierSupport, boolean isSync) {
        super(identifierSupport, isSync, IConversationViewMapOpenPoint.class);
    }

    @Override
    protected boolean handle(IBaseSdkPoint point, List<Conversation> list, Map<String, Object> params, DataCallback<List<Conversation>> callback) {
        return ((IConversationViewMapOpenPoint) point).handle(list, params, callback);
    }
}
