package com.taobao.message.container.config.data;

import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.ResourceRequest;

import java.util.List;

import io.reactivex.Observable;

/**
 * Resource models of scenes for one identifier: stored ones, refreshed from the server and
 * defaults.
 */
public interface IResourceRepository {

    /** Drops expired stored models. */
    void checkModels();

    Observable<List<ResourceModel>> fetchAsync(ResourceRequest request);

    List<ResourceModel> fetchSync(ResourceRequest request);

    Observable<List<ResourceModel>> preFetch(ResourceRequest request);
}
