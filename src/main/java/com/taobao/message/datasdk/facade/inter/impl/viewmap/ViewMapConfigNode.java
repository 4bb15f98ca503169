package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Fills in the view values of a loaded list: runs the channel's view-map open points of one kind
 * in their registration order, each on the previous one's result, then hands the list on.
 */
public abstract class ViewMapConfigNode<T> {

    private final IdentifierSupport identifierSupport;

    private final boolean isSync;

    private final Class<? extends IBaseSdkPoint> pointType;

    protected ViewMapConfigNode(IdentifierSupport identifierSupport, boolean isSync, Class<? extends IBaseSdkPoint> pointType) {
        this.identifierSupport = identifierSupport;
        this.isSync = isSync;
        this.pointType = pointType;
    }

    /**
     * Runs one open point; true means it answers through the callback.
     */
    protected abstract boolean handle(IBaseSdkPoint point, List<T> list, Map<String, Object> params, DataCallback<List<T>> callback);

    public void handle(List<T> list, Map<String, Object> params, Subscriber<List<T>> subscriber) {
        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance(
                identifierSupport.getIdentifier(), identifierSupport.getType(), pointType);
        next(points, 0, list, params, subscriber);
    }

    private void next(final List<IBaseSdkPoint> points, final int index, List<T> list,
                      final Map<String, Object> params, final Subscriber<List<T>> subscriber) {
        if (points == null || index >= points.size() || list == null) {
            subscriber.onNext(list);
            subscriber.onCompleted();
            return;
        }
        final List<T>[] result = new List[]{list};
        boolean handled;
        try {
            handled = handle(points.get(index), list, params, new DataCallback<List<T>>() {
                @Override
                public void onData(List<T> data) {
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
