package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

/**
 * For OPPO phones. The maker's resource service is not part of this build, so the interactor does not
 * work and each request answers UNABLE.
 */
public class OppoResourceInteractor implements ResourceInteractor {

    @Override
    public ErrorCodeMsg submit(int sceneId, String sceneDescription, String packageName, String pageName, Object... params) {
        return new ErrorCodeMsg(ErrorCodeMsg.UNABLE);
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... params) {
        return new ErrorCodeMsg(ErrorCodeMsg.UNABLE);
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean works() {
        return false;
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
    }

    @Override
    public String getName() {
        return "OppoResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "oppo";
    }
}
