/*
 * Answers the "device" command with a nested map describing the platform, the OS release, the
 * screen size and the app's identity. Any other command yields null.
 */
package app.bridge.handlers;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import app.core.framework.modules.common.services.info.AppInfo2;
import jsbridge.plugin.BaseJsPlugin;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoHandler extends BaseJsPlugin {

    @Override
    @NonNull
    public JsBridgeResult execute(String command, String... params) {
        switch (command) {
            case "device":

                Map<String, Object> result = new HashMap<>();

                result.put("platform", "Android");
                result.put("version", Build.VERSION.RELEASE);

                result.put("wingconcat", false);

                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                // Width and height come from the window manager's default display, in pixels, and
                // are nested under "screen", e.g. {"width":1080,"height":2340}.
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                Map<String, Object> screen = new HashMap<>();
                screen.put("width", width);
                screen.put("height", height);

                result.put("screen", screen);

                // The "app" map holds the package name, the bare version name without the
                // "Android_" prefix that other handlers add, and a fixed "wingVersion" string.
                Map<String, Object> app = new HashMap<>();
                app.put("id", getContext().getPackageName());
                app.put("version", AppInfo2.getVersionName(getContext()));
                app.put("wingVersion", "windvane");

                result.put("app", app);

                return new JsBridgeResult().setData(result).setSuccess(true);

            default:
                    return null;
            }

        }
}
