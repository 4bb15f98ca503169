/*
 * Static holder for the Application plus the channel and app key values that other code reads
 * globally. init must run first: getters that touch the application dereference the static field
 * and throw NullPointerException while it is null. The version lookups read the app's own package
 * info and return fixed fallback values when that lookup throws.
 */
package app.util3;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import app.holder.AppHolder;

public class AppContext {

    public static Application app;

    public static String channel;

    public static String appKey;

    public static Application getApplication() {
        return app;
    }

    /**
     * @return package name
     */
    public static String getPackageName() {
        return app.getPackageName();
    }

    /**
     * @return channel
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * @return app version
     */
    public static String getVersionName() {
        // Returned unchanged when the package lookup throws; the exception is swallowed.
        String version = "5.0.0.0";
        try {
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.getMessage();
        }
        return version;
    }

    /**
     * @return app version code
     */
    public static int getVersionCode() {
        int code = 500;
        try {
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            code = packInfo.versionCode;
        } catch (Exception e) {
            e.getMessage();
        }
        return code;
    }

    public static void init(Application application) {
        app = application;
        AppHolder.setApplication(application);
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * app key
     *
     * @return app key
     */
    public static String getAppKey() {
        // A non-empty key, from setAppKey or an earlier lookup, is returned as is. Otherwise the
        // first app key in the security guard static data store is fetched and stored, so an empty
        // result is fetched again on the next call.
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }

        appKey = SecurityGuardManager.getInstance(getApplication()).
                getStaticDataStoreComp().getAppKeyByIndex(0);

        return appKey;
    }

    /**
     * Reads an extra value by key from the same static data store, with no caching.
     */
    public static String getExtraData2(String key) {
        return SecurityGuardManager.getInstance(getApplication()).
                getStaticDataStoreComp().getExtraData(key);
    }
}
