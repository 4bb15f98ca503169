package com.taobao.android.sopatch.common;

import android.content.Context;

/**
 * The context SoPatch works in, set once at start-up.
 */
public class Global {
    private static final Global sInstance = new Global();
    private Context context;

    public static Global instance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context context() {
        return context;
    }
}
