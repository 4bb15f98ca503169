package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * Fills in the view values of a list of conversations: runs the channel's conversation view-map open points
 * in their registration order, each on the previous one's result, then hands the list on.
 */
public class ConversationViewMapConfigNode {

    private final IdentifierSupport identifierSupport;

    private final boolean isSync;

    public ConversationViewMapConfigNode(IdentifierSupport identifierSupport, boolean isSync) {
        this.identifierSupport = identifierSupport;
        this.isSync = isSync;
    }

    public void handle(List<Conversation> list, Map<String, Object> params, Subscriber<List<Conversation>> subscriber) {
        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance(
                identifierSupport.getIdentifier(), identifierSupport.getType(), IConversationViewMapOpenPoint.class);
        next(points, 0, list, params, subscriber);
    }

    private void next(final List<IBaseSdkPoint> points, final int index, List<Conversation> list,
                      final Map<String, Object> params, final Subscriber<List<Conversation>> subscriber) {
        if (points == null || index >= points.size() || list == null) {
            subscriber.onNext(list);
            subscriber.onCompleted();
            return;
        }
        final List<Conversation>[] result = new List[]{list};
        boolean handled;
        try {
            handled = ((IConversationViewMapOpenPoint) points.get(index)).handle(list, params, new DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> data) {
                    result[0] = data;
                }

                @Override
                public void onComplete() {
                    next(points, index + 1, result[0], params, subscriber);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    subscriber.onError(new RuntimeException(errorCode + " " + errorMsg));
                }
            });
        } catch (Throwable e) {
            subscriber.onError(e);
            return;
        }
        if (!handled) {
            next(points, index + 1, list, params, subscriber);
        }
    }
}
