package com.alipay.sdk.core.config;

import android.content.Context;

/**
 * Stand-in for the Alipay SDK's SdkConfigManager: keeps the application context the SDK was set
 * up with; there is no config server, so no remote config is loaded.
 */
public class SdkConfigManager {

    private static final SdkConfigManager INSTANCE = new SdkConfigManager();

    private Context context;

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }
}
