package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;

import io.reactivex.Observable;

/**
 * A handle on a layer found by name, through which another component calls the layer's remote
 * interfaces and listens to its events.
 */
public class LayerTransactor<T> extends RemoteTransactorDelegate {

    public LayerTransactor(IRemoteTransactor transactor) {
        super(transactor);
    }

    /**
     * Emits once the layer of that name is in the manager and can answer.
     */
    public static <T> Observable<LayerTransactor<T>> createRemoteTransactor(String layerName, ILayerManager manager) {
        if (manager == null) {
            return Observable.error(new IllegalArgumentException("layer manager is null"));
        }
        return manager.findLayerByName(layerName)
                .ofType(IRemoteTransactor.class)
                .take(1)
                .map(transactor -> new LayerTransactor<T>(transactor));
    }
}
