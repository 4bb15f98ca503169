package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;
import com.taobao.message.container.common.event.Event;

/**
 * Passes remote-interface and event calls on to a layer. It is not generic, so its generic
 * methods keep their types when a LayerTransactor is used without type arguments.
 */
public class RemoteTransactorDelegate implements IRemoteTransactor {

    public IRemoteTransactor mTransactor;

    public RemoteTransactorDelegate(IRemoteTransactor transactor) {
        this.mTransactor = transactor;
    }

    @Override
    public <I> I getRemoteInterface(Class<I> targetInterface) {
        return mTransactor.getRemoteInterface(targetInterface);
    }

    @Override
    public void call(Event<?> event, IResponse response) {
        mTransactor.call(event, response);
    }
}
