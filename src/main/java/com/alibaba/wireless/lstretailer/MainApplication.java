package com.alibaba.wireless.lstretailer;

import android.app.Application;
import android.os.SystemClock;

/**
 * The program's Application, named in the manifest. It keeps the instance and the launch time that
 * the launch jobs read back.
 */
public class MainApplication extends Application {

    public static long sLaunchAt;

    public static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sLaunchAt = SystemClock.uptimeMillis();
    }
}
