/*
 * Answers the "appinfo" command with a map holding the single entry "version", which is the
 * version name prefixed with "Android_" (version name 1.2.0 gives "Android_1.2.0"). Any other
 * command yields null.
 */
package app.bridge.handlers;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import app.core.framework.modules.common.services.info.AppInfo2;
import jsbridge.plugin.BaseJsPlugin;

import java.util.HashMap;
import java.util.Map;

public class AppInfoHandler extends BaseJsPlugin {

    @Override
    @NonNull
    public JsBridgeResult execute(String command, String... params) {
        switch (command) {
            case "appinfo":
                Map<String, Object> data = new HashMap<>();
                data.put(
                    "version", "Android_" + AppInfo2.getVersionName(getContext())
                );

                return new JsBridgeResult().setData(data).setSuccess(true);
            default:
                return null;
        }
    }
}
