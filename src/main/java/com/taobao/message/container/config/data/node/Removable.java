package com.taobao.message.container.config.data.node;

import com.taobao.message.container.config.model.Scene;

import java.util.List;

/**
 * A holder of resource models that can drop those of some scenes: from its memory cache only, or
 * from its store as well.
 */
public interface Removable {

    void removeCache(List<Scene> sceneList);

    void removeStore(List<Scene> sceneList);
}
