package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

/**
 * Talks to one phone maker's resource service: enter and leave scenes, ask for resources.
 */
public interface ResourceInteractor {

    ErrorCodeMsg submit(int sceneId, String sceneDescription, String packageName, String pageName, Object... params);

    ErrorCodeMsg cancel(int sceneId, Object... params);

    boolean applyResource(ResourceInfo resourceInfo);

    String getVersion();

    /** True when the maker's service is there and usable. */
    boolean works();

    void updateSceneStatus(SceneStatus sceneStatus);

    void querySystemStatus(SystemStatusCallback callback);

    String getName();

    String getSimpleName();
}
