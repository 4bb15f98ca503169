package com.taobao.monitor.impl.common;

import android.content.Context;

/**
 * The APM's process-wide state: the app context, set when the APM starts.
 */
public class Global {

    private static final Global instance = new Global();

    private Context context;

    public static Global instance() {
        return instance;
    }

    public Context context() {
        return context;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }
}
