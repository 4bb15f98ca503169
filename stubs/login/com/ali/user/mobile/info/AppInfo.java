// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.info.AppInfo): the device's security token, made once per run.
package com.ali.user.mobile.info;

import java.util.UUID;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private final String umidToken = UUID.randomUUID().toString();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return umidToken;
    }
}
