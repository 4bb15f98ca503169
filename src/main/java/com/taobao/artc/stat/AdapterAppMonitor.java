/*
 * Thin wrapper around AppMonitor that reports alarms, stats and counters under one fixed module
 * name. A static check for the AppMonitor class on the classpath sets a flag, and every reporting
 * method does nothing when that flag is false. A separate setup method connects the UT analytics
 * SDK to the application. It supplies app key, channel, version and crash settings through an
 * anonymous callback object.
 */
package com.taobao.artc.stat;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ta.utdid2.device.UTDevice;
import com.taobao.artc.utils.ArtcLog;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class AdapterAppMonitor {

    public static final String TAG = "AdapterAppMonitor";
    /**
     * Set once by the static block and read by every reporting method and by getDeviceId.
     */
    public static boolean mAppMonitorValid = false;

    // AppMonitor is optional; only report when its SDK is on the classpath
    static {
        try {
            Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            mAppMonitorValid = true;
        } catch (ClassNotFoundException e) {
            mAppMonitorValid = false;
        }
    }

    /**
     * The module name matches ArtcStatus.ARTC_MODULE, so points registered here line up with the
     * ones committed below.
     */
    public static void register(String methodName, MeasureSet measureSet,
                                DimensionSet dimensionSet, boolean report) {
        if (mAppMonitorValid) {
            AppMonitor.register("TBVideoCore_VCSimpleSession", methodName, measureSet, dimensionSet, report);
        }
    }

    public static void commitSuccess(String point, String arg) {
        if (mAppMonitorValid) {
            AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", point, arg);
        }
    }

    public static void commitFail(String point, String errorCode, String errorMsg) {
        if (mAppMonitorValid) {
            AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", point, errorCode, errorMsg);
        }
    }

    /**
     * Overload that also carries an argument string with the error code and message.
     */
    public static void commitFail(String point, String arg, String errorCode, String errorMsg) {
        if (mAppMonitorValid) {
            AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", point, arg, errorCode, errorMsg);
        }
    }

    public static void commitStat(String point, DimensionValueSet dimension, MeasureValueSet value) {
        if (mAppMonitorValid) {
            AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", point, dimension, value);
        }
    }

    public static void commitCount(String point, String arg, double value) {
        if (mAppMonitorValid) {
            AppMonitor.Counter.commit("TBVideoCore_VCSimpleSession", point, arg, value);
        }
    }

    /**
     * Returns an empty string, not null, when AppMonitor is absent; otherwise it returns the UT
     * device id for the context.
     */
    public static String getDeviceId(Context context) {
        String result = "";
        if (mAppMonitorValid) {
            final String utDeviceId = UTDevice.getUtdid(context);
            result = utDeviceId;
        }
        return result;
    }

    /**
     * Not guarded by the AppMonitor flag, so the UT analytics classes must be present when this
     * runs; the context and channel parameters are not used by the callback object.
     */
    public static void initAppMonitor(final Application appInstance, Context context, String appKey, String channel) {
        ArtcLog.d(TAG, "initUt");
        UTAnalytics.getInstance().setAppApplicationInstance(appInstance, new IUTApplication() {
            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // A new authentication object is built on each call, using the app key captured
                // from the enclosing method.
                return new UTSecuritySDKRequestAuthentication(appKey);
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return false;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            // Starts from 1.0.0 and keeps it only when the package lookup throws; otherwise it
            // returns the manifest versionName as given.
            @Override
            public String getUTAppVersion() {
                String version = "1.0.0";
                PackageManager pm = appInstance.getPackageManager();
                PackageInfo pinfo;
                try {
                    pinfo = pm.getPackageInfo(appInstance.getPackageName(),0);
                    int versionCode = pinfo.versionCode;
                    version = pinfo.versionName;
                    ArtcLog.d(TAG, "initUt", "versionCode", versionCode, "versionName", version);
                } catch (PackageManager.NameNotFoundException e) {
                }
                return version;
            }


            @Override
            public String getUTChannel() {
                // Reports a fixed channel string no matter what channel was passed to
                // initAppMonitor.
                return "ARTC";
            }
        });
    }
}
