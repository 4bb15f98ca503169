/*
 * An Application subclass that, on creation, stores itself in a static field and then initializes
 * the icon font, turns logging off and runs the shared app initializer. The static flags switch
 * detail-page features on or off. attachBaseContext installs MultiDex before onCreate runs.
 * provideApplication falls back to the shared application context until onCreate has stored the
 * instance.
 */
package com.alibaba.wireless.lst.page.detail;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.alibaba.wireless.dpl.iconics.LstIconFont;

import app.log.LogConfig;
import app.util.AppInitializer;
import app.util3.AppContext;

public class DetailsModule extends Application {
    /**
     * Evaluated once when the class loads: dynamic offers are on only from KitKat (API 19) upward.
     */
    public static boolean CONFIG_DYNAMIC_OFFER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static boolean CONFIG_DAILY_LIMIT = true;
    public static boolean CONFIG_SHOW_MULTIPLE_STORE = true;
    public static boolean CONFIG_SHOW_COMBINE = true; // 成团

    public static DetailsModule instance;

    public static DetailsModule provide() {
        return instance;
    }

    /**
     * Returns the stored instance when onCreate has run, otherwise whatever
     * AppContext.getApplication() returns.
     */
    public static Application provideApplication() {
        if (instance != null) {
            return instance;
        }
        return AppContext.getApplication();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load on pre-Lollipop devices.
        MultiDex.install(this);
    }

    public void init(Context context) {
        LstIconFont.initialize(context);

        LogConfig.setEnabled(false);

        AppInitializer.init(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before init, so anything reached from init already gets a
        // non-null result from provide().
        instance = this;
        init(this);
    }

}
