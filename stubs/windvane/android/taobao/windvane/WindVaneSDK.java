// Stand-in for the WindVane web container SDK (android.taobao.windvane.WindVaneSDK): start-up: keeps the context, environment and app settings in GlobalConfig.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

public class WindVaneSDK {
    private static boolean initialized;

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void setEnvMode(EnvEnum env) {
        if (env != null) {
            GlobalConfig.env = env;
        }
    }

    public static void init(Context context, WVAppParams params) {
        GlobalConfig.context = context == null ? null : context.getApplicationContext();
        if (params != null) {
            GlobalConfig.getInstance().params = params;
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
