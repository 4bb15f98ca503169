package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

/**
 * For Xiaomi phones. The maker's resource service is not part of this build, so the interactor does not
 * work and each request answers UNABLE.
 */
public class MiResourceInteractor implements ResourceInteractor {

    /** How long a resource request may take, in ms; set from the remote switch. */
    public static int TIME_OUT_TS = 5000;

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
        return "MiResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "xiaomi";
    }
}
