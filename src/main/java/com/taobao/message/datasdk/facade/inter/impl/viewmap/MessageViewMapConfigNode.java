package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Fills in the view values of a list of messages: runs the channel's message view-map open points
 * in their registration order, each on the previous one's result, then hands the list on.
 */
public class MessageViewMapConfigNode {

    private final IdentifierSupport identifierSupport;

    private final boolean isSync;

    public MessageViewMapConfigNode(IdentifierSupport identifierSupport, boolean isSync) {
        this.identifierSupport = identifierSupport;
        this.isSync = isSync;
    }

    public void handle(List<Message> list, Map<String, Object> params, Subscriber<List<Message>> subscriber) {
        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance(
                identifierSupport.getIdentifier(), identifierSupport.getType(), IMessageViewMapOpenPoint.class);
        next(points, 0, list, params, subscriber);
    }

    private void next(final List<IBaseSdkPoint> points, final int index, List<Message> list,
                      final Map<String, Object> params, final Subscriber<List<Message>> subscriber) {
        if (points == null || index >= points.size() || list == null) {
            subscriber.onNext(list);
            subscriber.onCompleted();
            return;
        }
        final List<Message>[] result = new List[]{list};
        boolean handled;
        try {
            handled = ((IMessageViewMapOpenPoint) points.get(index)).handle(list, params, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> data) {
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
