package com.taobao.message.container.config.adapter;

import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.ResourceRequest;

import java.util.List;

import io.reactivex.Observable;

/**
 * Fetches resource models from the server: fetchResource for conversation-level scenes (those
 * with a dScene), preFetchResource for page-level scenes (aScene only).
 */
public interface IRemoteFetcher {

    Observable<List<ResourceModel>> fetchResource(ResourceRequest request);

    Observable<List<ResourceModel>> preFetchResource(ResourceRequest request);
}
