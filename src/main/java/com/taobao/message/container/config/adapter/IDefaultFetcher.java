package com.taobao.message.container.config.adapter;

import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.Scene;

import java.util.List;

/**
 * Gives the built-in default resource models of scenes that have neither a stored nor a remote
 * model.
 */
public interface IDefaultFetcher {

    List<ResourceModel> fetchDefault(List<Scene> sceneList);
}
