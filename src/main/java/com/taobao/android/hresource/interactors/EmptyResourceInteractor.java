/*
 * Fallback interactor used when no vendor backend fits the device. Every call does nothing and
 * reports that the feature is unavailable: submit and cancel return UNABLE, and applyResource and
 * works return false.
 */
package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

public class EmptyResourceInteractor implements ResourceInteractor {

    public static final String TAG = "EmptyResource";


    @Override
    public ErrorCodeMsg submit(int sceneId, String sceneDescription,
                               String packageName, String pageName, Object... params) {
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
        // Fixed placeholder version string. AgentResourceInteractor returns it from getVersion
        // while the switch is on.
        return "stub!";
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
        return "EmptyResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "empty";
    }
}
