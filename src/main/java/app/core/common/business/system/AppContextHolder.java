package app.core.common.business.system;

import android.content.Context;

import com.ut.device.UTDevice;

import app.util3.HostConfig;

/**
 * What the app reports about itself and the signed-in user when it sends feedback.
 */
public class AppContextHolder {

    /**
     * Wangwang (the chat account) is there only for a signed-in user.
     */
    public static boolean isWangwangEnabled(Context context) {
        return HostConfig.userInfo() != null;
    }

    public static String getAppLabel(Context context) {
        return AppInfo.getAppName(context);
    }

    /**
     * The device's tracking id (UTDID), which names this device in reports.
     */
    public static String getDeviceTag(Context context) {
        return UTDevice.getUtdid(context);
    }
}
