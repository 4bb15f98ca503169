package com.alipay.mobile.common.transport.http.inner;

import android.content.Context;

/**
 * Stand-in for mPaaS's CoreHttpManager: the one HTTP manager of the app, made on first use.
 */
public class CoreHttpManager {
    public static CoreHttpManager sInstance;
    public final Context context;

    private CoreHttpManager(Context context) {
        this.context = context;
    }

    public static synchronized CoreHttpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CoreHttpManager(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }
}
