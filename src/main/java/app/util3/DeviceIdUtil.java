/*
 * Supplies device identifiers and a connectivity check. getImei and getImsi each look first in a
 * static field, then in the "imei" preferences file, then in the telephony service through
 * getDeviceId2 or getSubscriberId2, and last in generateRandomId. A freshly found value is
 * left-padded with zeros to at least 15 characters, stored and cached, so later calls return the
 * same value. getMacAddress follows a similar static field, Wi-Fi, then preferences order, using
 * its own "mac_address" file. The cache fields are public statics shared by all callers.
 */
package app.util3;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

import app.log.Logger2;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DeviceIdUtil {

    /**
     * An empty string means "not yet resolved". Each getter tests with TextUtils.isEmpty, so an
     * empty result is looked up again on the next call.
     */
    public static String cachedImei = "";
    public static String cachedImsi = "";
    public static String cachedMac = "";

    /**
     * Scans every network, not only the active one, and returns true on the first whose state is
     * CONNECTED or CONNECTING, so a link still being set up already counts. Returns false when the
     * service or the list is unavailable.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo != null) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static String getImsi(Context context) {
        if (!TextUtils.isEmpty(cachedImsi))
            return cachedImsi;

        String imsi = null;
        // The IMSI shares the "imei" preferences file with getImei but is stored under the key
        // "imsi".
        SharedPreferences imeiPrefs = context.getSharedPreferences("imei", Context.MODE_PRIVATE);
        imsi = imeiPrefs.getString("imsi", null);
        if (imsi == null || imsi.length() == 0) {
            imsi = getSubscriberId2(context);
            if (imsi == null || imsi.length() == 0) {
                imsi = generateRandomId();
            }
            // Spaces are removed before padding, so "123 45" becomes "12345", and the loop below
            // adds ten zeros to give "000000000012345".
            imsi = imsi.replaceAll(" ", "").trim();
            while (imsi.length() < 15) {
                imsi = "0" + imsi;
            }
            SharedPreferences.Editor imeiPrefsEditor = imeiPrefs.edit();
            imeiPrefsEditor.putString("imsi", imsi);
            // apply writes asynchronously and exists from API 9; commit is the blocking path for
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                imeiPrefsEditor.apply();
            } else {
                imeiPrefsEditor.commit();
            }
        }
        cachedImsi = imsi;
        return imsi;
    }

    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(cachedMac))
            return cachedMac;

        String result = null;

        // Reached only on a cache miss; a null context returns "" without touching the cache.
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            try {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    result = info.getMacAddress();
                }
            } catch (Exception e) {
                Logger2.warn("WifiInfo", "WifiInfo error", e);
            }
        }

        // An empty live read falls back to the last saved address, or "" if none. A non-empty read
        // overwrites the saved copy, so the fallback stays current.
        if (result == null || "".equals(result)) {
            result = context.getSharedPreferences("mac_address", Context.MODE_PRIVATE).getString("mac_address", "");
        } else {
            SharedPreferences.Editor macPrefsEditor = context.getSharedPreferences("mac_address", Context.MODE_PRIVATE).edit();
            macPrefsEditor.putString("mac_address", result);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                macPrefsEditor.apply();
            } else {
                macPrefsEditor.commit();
            }
        }
        // An empty result is stored here too, but the isEmpty fast path means it does not stop a
        // retry on the next call.
        cachedMac = result;
        return result;
    }

    public static String getDeviceId2(Context context) {
        String deviceId = null;
        try {
            // Below API 23 the phone-state permission is granted at install, so only newer
            // releases need the runtime check. Without the permission, the call is skipped and
            // null is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            Logger2.trace("AliUUID", e.getMessage());
        }
        return deviceId;
    }

    public static String getSubscriberId2(Context context) {
        String subscriberId = null;
        try {
            // Same permission gate as getDeviceId2. A null result here makes getImsi fall back to
            // generateRandomId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = tm.getSubscriberId();
            }
        } catch (Exception e) {
            Logger2.trace("AliUUID", e.getMessage());
        }
        return subscriberId;
    }

    // Last 5 digits of the current time + first 6 chars of the model + 4 hex digits
    public static String generateRandomId() {
        StringBuffer sb = new StringBuffer();
        long currentTimeMillis = System.currentTimeMillis();
        String currentTimeStr = Long.toString(currentTimeMillis);
        sb.append(currentTimeStr.substring(currentTimeStr.length() - 5));
        StringBuffer modelSb = new StringBuffer();
        // Spaces are dropped and short models are padded with '0': for example "AB 12" becomes
        // "AB12" and then "AB1200".
        modelSb.append(Build.MODEL.replaceAll(" ", ""));
        while (modelSb.length() < 6) {
            modelSb.append('0');
        }
        String model = modelSb.substring(0, 6);
        sb.append(model);
        // The seed is the same millisecond used for the digits, so two calls in one millisecond on
        // one device give the same id.
        Random random = new Random(currentTimeMillis);
        long randomlong = 0;
        // Loops until the value is at least 4096 (0x1000), rejecting negatives and small numbers,
        // so the hex string has at least four digits and substring(0, 4) cannot fail. The result
        // is 5 + 6 + 4 = 15 characters, so the later padding adds nothing.
        while (randomlong < 4096) {
            randomlong = random.nextLong();
        }
        String randomHexStr = Long.toHexString(randomlong).substring(0, 4);
        sb.append(randomHexStr);
        return sb.toString();
    }

    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(cachedImei))
            return cachedImei;

        String imei = null;
        SharedPreferences imeiPrefs = context.getSharedPreferences("imei", Context.MODE_PRIVATE);
        imei = imeiPrefs.getString("imei", null);

        // Same lookup chain as getImsi, under the key "imei".
        if (imei == null || imei.length() == 0) {
            imei = getDeviceId2(context);
            if (imei == null || imei.length() == 0) {
                imei = generateRandomId();
            }
            imei = imei.replaceAll(" ", "").trim();
            while (imei.length() < 15) {
                imei = "0" + imei;
            }

            SharedPreferences.Editor imeiPrefsEditor = imeiPrefs.edit();
            imeiPrefsEditor.putString("imei", imei);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                imeiPrefsEditor.apply();
            } else {
                imeiPrefsEditor.commit();
            }
        }

        // A value read back from preferences is trimmed only here; a fresh lookup already had its
        // spaces removed.
        cachedImei = imei.trim();
        return cachedImei;
    }
}
