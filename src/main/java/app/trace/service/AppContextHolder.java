package app.trace.service;

import android.content.Context;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;

import app.common.services.info.AppInfo2;

import app.util3.AppContext;

/**
 * The app's identity as it travels with requests and tracking: the TTID built from the channel id,
 * the app tag and the version name (AliAppConfig).
 */
public class AppContextHolder {

    public static String getAppIdentifier() {
        return AliAppConfig.get().getTTID(AppContext.getApplication());
    }

    /**
     * The channel the app was installed from, as the user-growth and APM SDKs are told it.
     */
    public static String resolveChannel(Context context) {
        return AppInfo2.getChannel(context);
    }
}
