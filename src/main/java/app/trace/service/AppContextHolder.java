package app.trace.service;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;

import app.util3.AppContext;

/**
 * The app's identity as it travels with requests and tracking: the TTID built from the channel id,
 * the app tag and the version name (AliAppConfig).
 */
public class AppContextHolder {

    public static String getAppIdentifier() {
        return AliAppConfig.get().getTTID(AppContext.getApplication());
    }
}
