package com.taobao.message.container.common.layer;

import android.util.Pair;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a layer: a component group that is laid out by the container and that others reach
 * through LayerTransactor. Each event it handles is also given to the responses registered for
 * its name with call.
 */
public abstract class BaseLayer<PROPS> extends AbsComponentGroup<PROPS> implements ILayer, IRemoteTransactor {

    public Map<String, List<IResponse>> mResponses = new ConcurrentHashMap<>();

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public long delayInitTime() {
        return 0;
    }

    @Override
    public Pair<Integer, Integer> initSize() {
        return null;
    }

    /**
     * A layer offers no remote interface unless a subclass does.
     */
    @Override
    public <T> T getRemoteInterface(Class<T> targetInterface) {
        return null;
    }

    @Override
    public void call(Event<?> event, IResponse response) {
        if (event == null || event.name == null || response == null) {
            return;
        }
        synchronized (mResponses) {
            List<IResponse> list = mResponses.get(event.name);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mResponses.put(event.name, list);
            }
            list.add(response);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean handled = false;
        List<IResponse> list = event.name == null ? null : mResponses.get(event.name);
        if (list != null) {
            for (IResponse response : list) {
                handled |= response.response(event);
            }
        }
        return handled || super.handleEvent(event);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mResponses.clear();
    }
}
