package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.NotifyEvent;

import io.reactivex.Observable;

/**
 * Adds, finds, shows, hides and notifies the layers of a page.
 */
public interface ILayerManager {

    int addLayer(String name, int zIndex, String bizId, String bizData);

    void removeAllLayers();

    int removeLayer(String name);

    int removeLayerById(String id);

    Observable<IComponentized> findLayerByName(String name);

    Observable<IComponentized> findLayerById(String id);

    Observable<IComponentized> findLayerByClass(Class clazz);

    void notifyLayers(NotifyEvent event);

    void notifyLayer(NotifyEvent event, String layerName);

    void notifyLayerById(NotifyEvent event, String id);

    int showLayer(String name);

    int hideLayer(String name);

    int showLayerById(String id);

    int hideLayerById(String id);

    int getLayerCount();

    IComponentized getLayerAt(int index);
}
