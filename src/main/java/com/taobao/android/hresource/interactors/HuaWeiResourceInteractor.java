/*
 * Passes scene notifications to the Huawei IAwareAppSdk: submit announces that the app enters a
 * scene, and cancel that it leaves it. Both first map the app's scene id to one of the SDK's scene
 * constants. Registration with the SDK is recorded in the static registered flag. That flag is set
 * either by works(), which AgentResourceInteractor calls on MediaTek hardware, or lazily by the
 * first submit.
 */
package com.taobao.android.hresource.interactors;

import com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

public class HuaWeiResourceInteractor implements ResourceInteractor {

    public static final IAwareAppSdk IAWARE_APP_SDK = new IAwareAppSdk();

    public static final String TAG = "HuaWeiResource";

    public static final int SCENE_APP_START = 1;
    public static final int SCENE_WINDOW_SWITCH = 2;
    public static final int SCENE_DATA_TRANSFER = 3;
    public static final int SCENE_LOADING = 4;
    public static final int SCENE_IMAGE_OR_VIDEO_PROCESSING = 5;
    public static final int SCENE_SEND_OR_RECEIVE_MESSAGE = 6;
    public static final int SCENE_USING_CAMERA = 7;

    public static final int STATUS_IN = 1;
    public static final int STATUS_OUT = 2;
    /**
     * Shared by all instances. Once it is true, nothing here clears it and registerApp is not
     * called again; while it is false, each submit retries registration.
     */
    public static boolean registered = false;

    @Override
    public ErrorCodeMsg submit(int sceneId, String sceneDescription,
                               String packageName, String pageName, Object... params) {
        try {
            TLog.logd(TAG, "", "submit sceneId:" + sceneId);
            if (!registered) {
                TLog.logd(TAG, "", "call IAWARE_APP_SDK registerApp");
                // Registers with the caller's package name, whereas works uses a fixed one.
                registered = IAWARE_APP_SDK.registerApp(packageName);
            }
            if (registered) {
                // Scene 17 is skipped without calling the SDK.
                if (sceneId == 17) {
                    return new ErrorCodeMsg(ErrorCodeMsg.SKIP);
                }
                int mappingSceneId = mapSceneId(sceneId);
                TLog.logd(TAG, "", "invoke huawei sdk, sceneId = " + mappingSceneId);
                // SUCCESS is returned as soon as notifyAppScene returns without throwing. Example:
                // submit(16) notifies SCENE_USING_CAMERA with STATUS_IN.
                IAWARE_APP_SDK.notifyAppScene(mappingSceneId, STATUS_IN);
                return new ErrorCodeMsg(ErrorCodeMsg.SUCCESS);
            }
            TLog.logd(TAG, "", "after call IAWARE_APP_SDK registerApp again, still not registered, return failed");
            return new ErrorCodeMsg(ErrorCodeMsg.UNABLE_HUAWEI_REGISTER_FAILED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when something throws. Throwable is caught, so linkage errors from a
        // missing SDK class also end here.
        return new ErrorCodeMsg(ErrorCodeMsg.EXCEPTION);
    }

    /**
     * Maps the caller's scene id as submit does before passing it to the SDK, and reports success
     * whether or not it was registered.
     */
    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... params) {
        try {
            String message = "cancel sceneId:" + sceneId;
            if (sceneId == 17) {
                return new ErrorCodeMsg(ErrorCodeMsg.SKIP);
            }
            // Example: cancel(1) sends SCENE_APP_START with STATUS_OUT. Ids without a mapping,
            // such as 5, become SCENE_WINDOW_SWITCH.
            IAWARE_APP_SDK.notifyAppScene(mapSceneId(sceneId), STATUS_OUT);
            return new ErrorCodeMsg(ErrorCodeMsg.SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ErrorCodeMsg(ErrorCodeMsg.EXCEPTION);
    }

    /**
     * Maps the app's scene id to the Huawei scene id: 1 to app start, 16 to camera use, and all
     * others to window switch.
     */
    private static int mapSceneId(int sceneId) {
        switch (sceneId) {
            case 1:
                return SCENE_APP_START;
            case 16:
                return SCENE_USING_CAMERA;
            default:
                return SCENE_WINDOW_SWITCH;
        }
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public boolean works() {
        try {
            // Registers under a fixed package name and stores the result. If this succeeds, a
            // later submit skips registration.
            registered = IAWARE_APP_SDK.registerApp("com.taobao.taobao");
            return registered;
        } catch (Throwable e) {
            e.printStackTrace();
        }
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
        return "HuaWeiResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "huawei";
    }
}
