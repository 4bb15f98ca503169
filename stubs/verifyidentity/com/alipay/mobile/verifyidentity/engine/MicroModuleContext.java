package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;

/**
 * Stand-in for the verify-identity SDK's MicroModuleContext: holds the application context that
 * the SDK's modules (environment data among them) work with.
 */
public class MicroModuleContext {

    private static final MicroModuleContext INSTANCE = new MicroModuleContext();

    private Context context;

    public static MicroModuleContext getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
