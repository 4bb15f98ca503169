/*
 * Supplies QuickHandlerScheduler with a Handler on the Android main looper; create returns a new
 * instance on every call.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.os.Handler;
import android.os.Looper;

public class MainThreadScheduler extends QuickHandlerScheduler {

    public MainThreadScheduler() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static MainThreadScheduler create(){
        return new MainThreadScheduler();
    }

}
