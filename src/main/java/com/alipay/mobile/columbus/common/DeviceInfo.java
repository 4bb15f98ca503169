/*
 * Builds and caches a per-install client id of the form fifteen characters, a '|', then fifteen
 * more. The halves come from the phone's subscriber id and device id when READ_PHONE_STATE allows,
 * and from 15-digit timestamps otherwise. The id is kept in the app's private SharedPreferences
 * under "clientId" and is checked against fresh phone readings each time an instance is built. The
 * lazily created singleton does all of this in its constructor, and getImsi and getImei return the
 * two halves sliced from the final id, not the raw phone values.
 */
package com.alipay.mobile.columbus.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.common.transport.utils.LogCatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInfo {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile DeviceInfo sInstance;

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfo.class) {
                if (sInstance == null) {
                    // All id work runs in the constructor, so the first caller pays for the
                    // telephony and preference reads.
                    sInstance = new DeviceInfo();
                }
            }
        }
        return sInstance;
    }

    public Context mContext;

    public String mClientId; // imsi + "|" + imei

    public String mImei;

    public String mImsi;

    /**
     * The pattern always yields 15 digits: two each for year, month, day, hour, minute and second,
     * then three for milliseconds. That matches the length of one client-id half.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmssSSS");

    public DeviceInfo() {
        mContext = ColumbusService.getInstance().getApplicationContext();

        // mClientId must be set before initIMEI and initIMSI run, because both slice it.
        this.mClientId = initClientId();

        this.mImei = initIMEI();

        this.mImsi = initIMSI();
    }

    // global id
    private String initClientId() {
        // The preference file is named after the package name plus ".config" and is opened
        // privately.
        String persistPath = mContext.getPackageName() + ".config";
        SharedPreferences persistPreferences = mContext.getSharedPreferences(persistPath,
                Context.MODE_PRIVATE);

        int permission;
        // Below API 21 no runtime check is made and access is assumed to be granted. A failed
        // check counts as denied, which leaves imei and imsi empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                permission = ContextCompat.checkSelfPermission(this.mContext,
                        Manifest.permission.READ_PHONE_STATE);
            } catch (Throwable throwable) {
                permission = PackageManager.PERMISSION_DENIED;
                LogCatUtil.error("DeviceInfo", throwable);
            }
        } else {
            permission = PackageManager.PERMISSION_GRANTED;
        }

        // Empty defaults fail isValid, so a denied permission on a fresh install leads to
        // timestamp halves.
        String imei = "";
        String imsi = "";
        String tag;
        // Only an explicit PERMISSION_DENIED skips the read; any other result goes ahead.
        if (permission != PackageManager.PERMISSION_DENIED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Either call may return null, which isValid treats as unusable.
                imei = telephonyManager.getDeviceId();
                imsi = telephonyManager.getSubscriberId();
            } catch (Throwable throwable) {
                // keep whatever was read before the failure
            }

            tag = "origin imei:" + imei + " imsi = " + imsi;
        }

        tag = "origin imsi:" + imsi;

        String clientID = persistPreferences.getString("clientId", "");

        tag = "saved clientid:" + clientID;

        // The saved id already has the 15|15 alphanumeric shape. Its halves are kept unless the
        // phone now reports a different value.
        if (isValidClientID(clientID)) {
            tag = "client id is valid:" + clientID;

            // The first 15 characters are the saved imsi half. The imei half below is taken as the
            // last 15 characters, after the separator.
            String p_imsi = clientID.substring(0, 15);

            if (isValid(imsi)) {
                // The live value is sanitised and capped at 15 characters so it is compared as it
                // would have been stored. A shorter live value only has to be a prefix of the
                // saved half. Example: live "ABCDEF123456789XYZ" becomes "ABCDEF123456789" and
                // matches a saved half "ABCDEF123456789".
                String imsi_for_test = replaceNonHexChar(imsi);

                if (imsi_for_test.length() > 15) {
                    imsi_for_test = imsi_for_test.substring(0, 15);
                }

                // On a mismatch the raw live value replaces the saved half, and normalize reshapes
                // it below.
                if (!p_imsi.startsWith(imsi_for_test))
                    p_imsi = imsi;
            }

            String p_imei = clientID.substring(clientID.length() - 15, clientID.length());

            if (isValid(imei)) {
                String imei_for_test = replaceNonHexChar(imei);
                if (imei_for_test.length() > 15) {
                    imei_for_test = imei_for_test.substring(0, 15);
                }

                if (!p_imei.startsWith(imei_for_test))
                    p_imei = imei;
            }

            tag = "client id is valid:" + p_imsi + "|" + p_imei;

            // A kept saved half is also re-normalized, so if isValid rejects it, for example an
            // all-zero half, it is swapped for a timestamp.
            clientID = normalizedClientId(p_imsi, p_imei);

            tag = "normarlize, imsi:" + imsi + ",imei:" + imei + ",newClientId:" + clientID;

            // Writes only when the result differs from what is stored; apply() persists
            // asynchronously.
            if (!TextUtils.equals(clientID, persistPreferences.getString("clientId", ""))) {
                SharedPreferences.Editor editor = persistPreferences.edit();
                editor.putString("clientId", clientID);
                editor.apply();
            }
        } else {
            tag = "client is is not valid, imei:" + imei + ",imsi:" + imsi;

            // There is no usable saved id, so each invalid phone value is replaced by its own
            // timestamp before normalizing. A denied permission therefore yields two timestamp
            // halves taken moments apart.
            if (!isValid(imei)) {
                imei = getTimeStamp();
            }

            if (!isValid(imsi)) {
                imsi = getTimeStamp();
            }

            clientID = normalizedClientId(imsi, imei);

            tag = "normalize, imei:" + imei + ",imsi:" + imsi + ",newClientId:" + clientID;

            if (!TextUtils.equals(clientID, persistPreferences.getString("clientId", ""))) {
                SharedPreferences.Editor editor = persistPreferences.edit();
                editor.putString("clientId", clientID);
                editor.apply();
            }
        }

        return clientID;
    }

    private String initIMEI() {
        String imei = "";
        if (isValidClientID(mClientId)) {
            // Only a well-formed id is sliced; otherwise the result stays "". The last 15
            // characters are the imei half.
            imei = mClientId.substring(mClientId.length() - 15);
        }
        return imei;
    }

    private String initIMSI() {
        String imsi = "";
        if (isValidClientID(mClientId)) {
            // length - 16 drops the 15-character imei half and the '|' separator, leaving the
            // first 15 characters.
            imsi = mClientId.substring(0, mClientId.length() - 15 - 1);
        }
        return imsi;
    }


    /**
     * Rejects null, blank, "unknown" and "null" in any case, all-zero strings, and anything of 5
     * or fewer characters after trimming. Example: "123456" passes, while "12345" and "000000"
     * fail.
     */
    private boolean isValid(String str) {
        if (str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("unknown")
                || str.trim().equalsIgnoreCase("null"))
            return false;

        str = str.trim();

        if (str.matches("[0]+"))
            return false;

        if (str.length() <= 5)
            return false;
        else
            return true;
    }

    public String getClientId() {
        return this.mClientId;
    }

    public String getImei() {
        return this.mImei;
    }

    public String getImsi() {
        return this.mImsi;
    }

    public String getTimeStamp() {
        return this.format.format(new Date(System.currentTimeMillis()));
    }

    private boolean isDigitOrAlphaBelta(byte bit) {
        // Accepts only ASCII digits and lower- or upper-case letters. Any other byte fails,
        // including each byte of a multi-byte character.
        if ((bit >= 48 && bit <= 57) || (bit >= 97 && bit <= 122) || (bit >= 65 && bit <= 90))
            return true;
        else
            return false;
    }

    /**
     * True only for exactly 15 ASCII letters or digits, a '|', then 15 more. Anything else fails,
     * including surrounding spaces or longer halves.
     */
    private boolean isValidClientID(String id) {
        if (TextUtils.isEmpty(id))
            return false;
        else if (id.matches("[[a-z][A-Z][0-9]]{15}\\|[[a-z][A-Z][0-9]]{15}"))
            return true;
        else
            return false;
    }

    /**
     * Invalid input becomes a timestamp. Padding with "123456789012345" and cutting to 15 then
     * fixes the length, for example "A1B2C3D4" becomes "A1B2C3D41234567", before non-alphanumerics
     * are replaced.
     */
    private String normalize(String id) {
        if (!isValid(id))
            id = getTimeStamp();

        id += "123456789012345";

        id = id.substring(0, 15);

        id = this.replaceNonHexChar(id);

        return id;
    }

    private String normalizedClientId(String imsi, String imei) {
        return this.normalize(imsi) + "|" + this.normalize(imei);
    }

    private String replaceNonHexChar(String id) {
        if (TextUtils.isEmpty(id))
            return id;
        else {
            // Works on the bytes in the platform default encoding and replaces each byte that is
            // not an ASCII letter or digit with '0', so "12-34" becomes "12034".
            byte[] buff = id.getBytes();
            for (int i = 0; i < buff.length; i++)
                if (!isDigitOrAlphaBelta(buff[i]))
                    buff[i] = '0';

            return new String(buff);
        }
    }
}
