package com.taobao.android.behavix.internal;

import android.content.Context;

import app.util3.AppContext;

/**
 * The context BehaviX works in: the one set at start-up, else the app's.
 */
public class SdkContext {
    private static final SdkContext sInstance = new SdkContext();
    private Context context;

    public static SdkContext getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context != null ? context : AppContext.getApplication();
    }
}
