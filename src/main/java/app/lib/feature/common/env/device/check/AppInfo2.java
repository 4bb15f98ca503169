package app.lib.feature.common.env.device.check;

import android.content.Context;

public class AppInfo2 extends app.common.services.info.AppInfo2 {

    /**
     * The web container's debug switch: on for debuggable builds.
     */
    public static boolean isEnabled(Context context) {
        return isDebuggable(context);
    }
}
