package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Device and Google Play values that only some API levels or installs have, read by reflection;
 * each gives null (or "" for phone ids, false for tracking) when the method is not there or fails.
 */
public class Reflection {

    public static Object invoke(Object target, String className, String methodName, Class<?>[] types, Object... args) {
        try {
            Class<?> clazz = target != null ? target.getClass() : Class.forName(className);
            Method method = clazz.getMethod(methodName, types);
            return method.invoke(target, args);
        } catch (Throwable e) {
            LoggerFactory.getLogger().debug("reflection %s.%s failed. e = %s", className, methodName, e.getMessage());
            return null;
        }
    }

    public static Object getAdvertisingIdInfo(Context context) {
        return invoke(null, "com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo",
                new Class<?>[]{Context.class}, context);
    }

    public static String getGooglePlayAdId(Context context) {
        Object info = getAdvertisingIdInfo(context);
        return info == null ? null : (String) invoke(info, null, "getId", new Class<?>[0]);
    }

    public static Boolean isGooglePlayTrackingEnabled(Context context) {
        Object info = getAdvertisingIdInfo(context);
        Object limited = info == null ? null : invoke(info, null, "isLimitAdTrackingEnabled", new Class<?>[0]);
        return limited instanceof Boolean && (Boolean) limited;
    }

    public static String phoneId(TelephonyManager manager, String methodName, int simIndex) {
        Object id = invoke(manager, null, methodName, new Class<?>[]{int.class}, simIndex);
        return id == null ? "" : (String) id;
    }

    public static String getImei(TelephonyManager manager, int simIndex) {
        return phoneId(manager, "getImei", simIndex);
    }

    public static String getMeid(TelephonyManager manager, int simIndex) {
        return phoneId(manager, "getMeid", simIndex);
    }

    public static String getTelephonyId(TelephonyManager manager, int simIndex) {
        return phoneId(manager, "getDeviceId", simIndex);
    }

    public static Locale getLocaleFromLocaleList(Configuration configuration) {
        Object locales = invoke(configuration, null, "getLocales", new Class<?>[0]);
        return locales == null ? null : (Locale) invoke(locales, null, "get", new Class<?>[]{int.class}, 0);
    }

    public static Locale getLocaleFromField(Configuration configuration) {
        try {
            return (Locale) Configuration.class.getField("locale").get(configuration);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String[] getSupportedAbis() {
        try {
            return (String[]) android.os.Build.class.getField("SUPPORTED_ABIS").get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getVmInstructionSet() {
        Object set = invoke(null, "dalvik.system.VMRuntime", "getCurrentInstructionSet", new Class<?>[0]);
        return set == null ? null : set.toString();
    }
}
