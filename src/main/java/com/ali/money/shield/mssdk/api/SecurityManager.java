/*
 * Gives a host app one entry point to the SDK: static helpers ask the package manager about one
 * fixed external app package, and a singleton wraps SecurityManagerImpl. The helpers can read that
 * package's version code, test whether it is installed, start it, or open a scan page in it
 * through a URI. getInstance builds the wrapper once, from the first Context it receives, and
 * later contexts are ignored. The string constants are key names for the init parameter map, which
 * init passes unchanged to the impl.
 */
package com.ali.money.shield.mssdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ali.money.shield.mssdk.impl.SecurityManagerImpl;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.PackagesUtil;

import java.util.Map;

public class SecurityManager {
    /**
     * Set lazily by getInstance and returned by it from then on.
     */
    public static SecurityManager sInstance;

    public static final String USER_ID = "userId";
    public static final String USER_NICK = "userNick";

    public static final String APP_KEY = "appKey";
    public static final String APP_SECRET = "appSecret";

    public static final String UTDID = "utdid";
    public static final String TTID = "ttid";
    public static final String UMID = "umid";
    public static final String DEBUG_LOG = "debugLog";

    public static final String PROTECT_LEVEL = "protectLevel";
    public static final String NEED_PRE_APP_SCAN = "needPreAppScan";
    public static final String DAILY_INDEX = "dailyIndex";
    public static final String NEED_JS_API = "needJsApi";
    public static final String ONLINE_INDEX = "onlineIndex";
    public static final String TIME_BEFORE_FIRST_APP_SCAN = "timeBeforeFirstAppScan";
    public static final String HOST_JS_BRIDGE_HELPER = "hostJsBridgeHelper";

    public static final String ENV_MODE = "envMode";
    public static final String MTOP_GETTER = "mtopGetter";

    public Context mContext;
    public SecurityManagerImpl mImpl;

    /**
     * Returns 0 if the package is missing, if PackageInfo comes back null, or if any exception is
     * thrown. Otherwise it returns the int versionCode widened to long.
     */
    public static long getInstalledMoneyshieldVersion(Context context) {
        long ret = 0;
        try {
            if (PackagesUtil.isAppInstalled(context, "com.ali.money.shield")) {
                PackageInfo pi = PackagesUtil.getPackageInfo(context, "com.ali.money.shield");
                if (pi != null) {
                    ret = pi.versionCode;
                }
            }
        } catch (Exception e) {}
        return ret;
    }

    /**
     * A null context gives false here instead of an exception, which is why the launch helpers can
     * call this before using the context.
     */
    public static boolean isMoneyshieldInstalled(Context context) {
        if (context == null) {
            return false;
        }
        return PackagesUtil.isAppInstalled(context, "com.ali.money.shield");
    }

    /**
     * Any exception from resolving or starting the launch intent is logged and swallowed, so
     * callers never see a failure.
     */
    public static void startMoneyshield(Context context) {
        try {
            if (context != null && isMoneyshieldInstalled(context)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.ali.money.shield");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.error("MS-SDK", "startMoneyshield : " + e.getMessage());
        }
    }

    public static void startMoneyshieldAntiVirus(Context context) {
        try {
            if (context != null && isMoneyshieldInstalled(context)) {
                Intent intent = new Intent();
                intent.setPackage("com.ali.money.shield");

                // %s becomes the caller's package name; for a host named com.example.host the URI
                // ends in from=com.example.host.
                String format = "moneyshield://launch?page=virus_scan&auto_scan=true&from=%s";
                intent.setData(Uri.parse(String.format(format, context.getPackageName())));
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as an Application.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.error("MS-SDK", "startMoneyshieldAntiVirus : " + e.getMessage());
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one wrapper; the context from that
     * first call is the one kept.
     */
    public synchronized static SecurityManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityManager(context);
        }
        return sInstance;
    }

    /**
     * Keeps the context and the impl that SecurityManagerImpl.getInstance returns for it; every
     * instance method delegates to that impl.
     */
    public SecurityManager(Context context) {
        mContext = context;

        mImpl = SecurityManagerImpl.getInstance(context);
    }

    /**
     * Same as the two-argument init with a null callback.
     */
    public void init(Map<String, Object> initParam) {
        init(initParam, null);
    }

    public void init(Map<String, Object> initParam, IInitCallBack initCallBack) {
        mImpl.init(initParam, initCallBack);
    }

    /** return whether the SDK has been initialized */
    public boolean isSdkInited() {
        return mImpl.mSdkInited;
    }
}
