package com.taobao.message.container.common.custom.protocol;

import com.taobao.message.container.common.event.Event;

/**
 * A layer seen from outside: a proxy of one of its interfaces, and answers to the events it sends.
 */
public interface IRemoteTransactor {

    <T> T getRemoteInterface(Class<T> targetInterface);

    /**
     * Asks for {@code response} to be called with each event of {@code event.name} that the layer
     * handles.
     */
    void call(Event<?> event, IResponse response);

    interface IResponse {
        boolean response(Event<?> event);
    }
}
