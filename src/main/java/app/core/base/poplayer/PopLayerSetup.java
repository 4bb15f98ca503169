package app.core.base.poplayer;

import android.app.Application;

/**
 * The Application and app key (the channel) that the pop layer was set up with.
 */
public class PopLayerSetup {

    public static Application application;
    public static String appKey;

    public static void initApplication(Application app) {
        application = app;
    }

    public static void initAppKey(String key) {
        appKey = key;
    }
}
