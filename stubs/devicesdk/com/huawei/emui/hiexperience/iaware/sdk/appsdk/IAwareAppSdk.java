// Stand-in for Huawei's iAware app SDK (com.huawei.emui.hiexperience.iaware.sdk.appsdk): there is no
// iAware service here, so registering fails and scene notices go nowhere.
package com.huawei.emui.hiexperience.iaware.sdk.appsdk;

public class IAwareAppSdk {

    public boolean registerApp(String packageName) {
        return false;
    }

    public void notifyAppScene(int sceneId, int status) {
    }
}
