/*
 * Serves three identity queries from page script, and each one puts a single key into a result
 * map: "getDeviceID" gives "deviceid", "getUserID" gives "userid" from the login service, and
 * "getAppVersion" gives "appversion" with an "Android_" prefix. Unknown commands return null, and
 * a missing login service gives a failed result with no data.
 */
package app.bridge.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import app.core.framework.modules.common.services.info.AppInfo2;
import jsbridge.plugin.BaseJsPlugin;
import app.navigation.actionbar.LoginService2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class DeviceIdentityHandler extends BaseJsPlugin {

    /**
     * Cached device ID shared by all instances; once it is non-empty, later calls return it
     * without asking the ID manager again.
     */
    public static String deviceId;

    @NonNull
    @Override
    public JsBridgeResult execute(String command, String... params) {

        Map<String, Object> data = new HashMap<>();

        switch (command) {
            case "getDeviceID":
                if (TextUtils.isEmpty(deviceId)) {
                    try {
                        // Waits at most 3 seconds on the future. On a timeout or any other failure
                        // the field keeps its old value, so the key may map to null and the next
                        // call tries again.
                        deviceId = DeviceIDManager.getInstance()
                                .getDeviceID(getContext(), AliAppConfig.get().getAppKey()).get(
                                        3L, TimeUnit.SECONDS
                                );
                    } catch (Exception e) {
                        if (AppInfo2.isDebuggable(getContext())) {
                            e.printStackTrace();
                        }
                    }
                }

                data.put("deviceid", deviceId);
                break;
            case "getUserID":
                LoginService2 loginService = getLoginService();
                if (loginService == null) {
                    return new JsBridgeResult().setSuccess(false);
                }

                data.put("userid", loginService.getUserName());
                break;
            case "getAppVersion":
                data.put("appversion", "Android_" + AppInfo2.getVersionName(getContext()));
                break;
            default:
                return null;
        }

        return new JsBridgeResult().setData(data).setSuccess(true);
    }
}
