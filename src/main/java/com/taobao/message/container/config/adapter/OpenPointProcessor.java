package com.taobao.message.container.config.adapter;

import com.taobao.message.container.config.model.ResourceModel;

import java.util.List;

/**
 * Hook over remotely fetched resource models before they are stored; returns the models to store
 * (null keeps the fetched list).
 */
public interface OpenPointProcessor {

    List<ResourceModel> beforeStore(List<ResourceModel> list);
}
