package com.alibaba.intl.usergrowth.uga.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.intl.usergrowth.uga.attr.Reflection;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.ta.utdid2.device.UTDevice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UgaUtil {

    /**
     * Returns whether the specified permission is allowed for the app with its UID and package name.
     *
     * @param context    The application context.
     * @param permission The name of the permission. Please refer to {@link android.Manifest.permission}.
     * @return true when the permission has been granted.
     */
    public static boolean checkPermission(Context context, final String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns a string representation of the date in the specified format.
     *
     * @param date    The date to format.
     * @param pattern Adds a pattern string to format the date.
     * @return The formatted date string.
     */
    public static String dateFormat(Date date, String pattern) {
        // A null date gives null. An invalid pattern is logged and also gives null.
        if (date == null) {
            return null;
        }
        try {
            // An empty pattern falls back to SimpleDateFormat's default pattern for the default
            // locale.
            DateFormat formatter = !TextUtils.isEmpty(pattern) ? new SimpleDateFormat(pattern) : new SimpleDateFormat();
            return formatter.format(date);
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("date formate failed. e = %s", e.getMessage());
        }
        return null;
    }

    /**
     * It's used to get the Android ID.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * It's used to get the app install time.
     *
     * @param context The application context.
     * @return The app install time.
     */
    public static String getAppInstallTime(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            Date date = new Date(packageInfo.firstInstallTime);
            // A literal 'Z' is followed by the numeric offset of the default time zone, so the
            // result ends like ".123Z+0800".
            return dateFormat(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * It's used to get the app last update time.
     *
     * @param context The application context.
     * @return The app last update time.
     */
    public static String getAppLastUpdateTime(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            Date date = new Date(packageInfo.lastUpdateTime);
            return dateFormat(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * It's used to get the app version name on your phone.
     *
     * @param context The application context.
     * @return The app version name.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger().warn("It is failed to get app version name. e = %s", e.getMessage());
            // An empty string, not null, signals that the package was not found.
            return "";
        }
    }

    /**
     * Returns the CPU ABI.
     *
     * @return The CPU ABI.
     */
    public static String getCpuAbi() {
        // A missing second ABI leaves a trailing comma, such as "arm64-v8a,".
        return Build.CPU_ABI + "," + Build.CPU_ABI2;
    }

    /**
     * Returns the device type which is one of: phone, tablet, the default value is null for other values.
     *
     * @param context The application context.
     * @return The device type.
     */
    public static String getDeviceType(Context context) {
        String deviceType = null;
        try {
            // The mask keeps only the size bits. An undefined size hits the default branch and
            // gives null.
            switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    deviceType = "phone";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    deviceType = "tablet";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("It is failed to get app device type. e = %s", e.getMessage());
        }
        return deviceType;
    }

    /**
     * Returns the Google Play device advertising ID which could be reset by users on the device.
     *
     * @param context The application context.
     * @return The Google Play device advertising ID.
     */
    public static String getGooglePlayAdId(Context context) {
        return Reflection.getGooglePlayAdId(context);
    }

    /**
     * Returns the unique device ID for GSM or the MEID or ESN for CDMA phones.
     *
     * @param context  The application context.
     * @param simIndex The sim slot index.
     * @return The IMEI.
     */
    public static String getImei(Context context, int simIndex) {
        // The permission check comes first, so without READ_PHONE_STATE every slot gives "".
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 26 only slot 0 is answered, and it goes through getTelelphoneId.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && simIndex > 0) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && simIndex == 0) {
            return getTelelphoneId(context, 0);
        }
        if (manager != null) {
            return Reflection.getImei(manager, simIndex);
        }
        return "";
    }

    /**
     * Returns the unique device ID for GSM or the MEID or ESN for CDMA phones.
     *
     * @param context The application context.
     * @return The IMEI.
     */
    public static String getImeis(Context context) {
        Set<String> idsTmp = new HashSet<String>();
        // Probes at most five slots and stops at the first null or empty id. The set drops an id
        // that appears in two slots. HashSet does not keep slot order in the joined string, and no
        // ids gives "".
        for (int i = 0; i < 5; i++) {
            String id = getImei(context, i);
            if (TextUtils.isEmpty(id)) {
                break;
            }
            idsTmp.add(id);
        }
        return TextUtils.join(",", idsTmp);
    }

    /**
     * Returns the IMSI of the subscriber, if applicable, for GSM phones.
     *
     * @param context The application context.
     * @return The IMSI.
     */
    public static String getImsi(Context context) {
        // Returns "" without the permission. getSubscriberId can still return null.
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getSubscriberId();
        }
        return "";
    }

    /**
     * Returns the current configured locale based on the language set in the settings of the phone.
     *
     * @param context The application context.
     * @return The current local.
     */
    public static Locale getLocale(Context context) {
        // Reflection.getLocaleFromLocaleList is tried first; Reflection.getLocaleFromField is used
        // only when it gives null. The result may still be null.
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        locale = Reflection.getLocaleFromLocaleList(configuration);
        if (locale != null) {
            return locale;
        }
        locale = Reflection.getLocaleFromField(configuration);
        return locale;
    }

    /**
     * Returns the MAC address of the current device.
     *
     * @param context The application context.
     * @return The MAC address.
     */
    public static String getMacAddress(Context context) {
        return MacUtil.getMacAddress(context);
    }

    /**
     * Returns the MEID or ESN for CDMA phones.
     *
     * @param context  The application context.
     * @param simIndex The sim slot index.
     * @return The MEID or ESN.
     */
    public static String getMeid(Context context, int simIndex) {
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return Reflection.getMeid(manager, simIndex);
        }
        return "";
    }

    /**
     * Returns the MEID or ESN for CDMA phones.
     *
     * @param context The application context.
     * @return The MEID or ESN.
     */
    public static String getMeids(Context context) {
        // Same probing rule as getImeis: at most five slots, a stop at the first empty id, and
        // duplicates removed.
        Set<String> idsTmp = new HashSet<String>();
        for (int i = 0; i < 5; i++) {
            String id = getMeid(context, i);
            if (TextUtils.isEmpty(id)) {
                break;
            }
            idsTmp.add(id);
        }
        return TextUtils.join(",", idsTmp);
    }

    /**
     * Returns the MobileCountryCode and MobileNetworkCode of the registered operator.
     *
     * @param context The application context.
     * @return The MCC and MNC.
     */
    public static String getNetworkOperator(Context context) {
        String networkOperator = null;
        try {
            // Any exception, including a null service, is logged and gives null.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("Couldn't return network operator. e = %s", e.getMessage());
        }
        return networkOperator;
    }

    /**
     * Returns an ordered list of ABIs supported by this device. The most preferred ABI is the first element in the list.
     *
     * @return An ordered list of ABIs supported by this device.
     */
    public static String[] getSupportedAbis() {
        return Reflection.getSupportedAbis();
    }

    /**
     * Returns the device's telephone ID.
     *
     * @param context  The application context.
     * @param simIndex The sim slot index.
     * @return The telephone ID.
     */
    public static String getTelelphoneId(Context context, int simIndex) {
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 23 only slot 0 is read, directly through getDeviceId.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && simIndex > 0) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && simIndex == 0 && manager != null) {
            return manager.getDeviceId();
        }
        if (manager != null) {
            return Reflection.getTelephonyId(manager, simIndex);
        }
        return "";
    }

    /**
     * Returns the device's telephone ID.
     *
     * @param context The application context.
     * @return The telephone ID.
     */
    public static String getTelelphoneIds(Context context) {
        // At most five slots, a stop at the first empty id, and duplicate ids across slots kept
        // once.
        Set<String> idsTmp = new HashSet<String>();
        for (int i = 0; i < 5; i++) {
            String id = getTelelphoneId(context, i);
            if (TextUtils.isEmpty(id)) {
                break;
            }
            idsTmp.add(id);
        }
        return TextUtils.join(",", idsTmp);
    }

    /**
     * Returns the UMID token after the UMID init is successful.
     *
     * @param context The application context.
     * @return The UMID token.
     */
    public static String getUmidToken(Context context) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager == null) {
                return null;
            }
            IUMIDComponent umidComp = securityGuardManager.getUMIDComp();
            if (umidComp == null) {
                LoggerFactory.getLogger().warn("The umid component may not be included.");
                return null;
            }
            // The code treats only the value 200 as success. Any other value is logged and gives
            // null before the token is read.
            int initResult = umidComp.initUMIDSync(0);
            if (initResult != 200) {
                LoggerFactory.getLogger().warn("it's failed to init umid component. code = " + initResult);
                return null;
            }
            return umidComp.getSecurityToken(0);
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("Couldn't get Umid Token. e = %s", e.getMessage());
        }
        return null;
    }

    /**
     * Returns the UTDID of the device.
     *
     * @param context The application context.
     * @return The UTDID.
     */
    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    /**
     * It is used to get the app version code on your phone.
     *
     * @param context The application context.
     * @return The app version code.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Gives 0 when the package is not found.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger().warn("It is failed to get app version code. e = %s", e.getMessage());
            return 0;
        }
    }

    /**
     * Returns the VM instruction set of the device.
     *
     * @return The VM instruction set.
     */
    public static String getVmInstructionSet() {
        return Reflection.getVmInstructionSet();
    }

    /**
     * Returns whether Google Play ad tracking is enabled.
     *
     * @param context The application context.
     * @return Whether ad tracking is enabled.
     */
    public static Boolean isGooglePlayTrackingEnabled(Context context) {
        return Reflection.isGooglePlayTrackingEnabled(context);
    }

    /**
     * Runs the runnable directly when off the main thread, otherwise on a background task.
     *
     * @param runnable The target task to execute.
     */
    public static void runInBackground(final Runnable runnable) {
        // Off the main thread the runnable runs on the calling thread, blocking the caller until
        // it returns. On the main thread it is handed to an AsyncTask.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runnable.run();
        } else {
            new AsyncTask<Object, Void, Void>() {
                @Override
                public Void doInBackground(Object... params) {
                    ((Runnable) params[0]).run();
                    return null;
                }
            }.execute(runnable);
        }
    }
}
