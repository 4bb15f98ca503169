package com.taobao.message.kit.util;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * Values kept in the SecurityGuard store.
 */
public class SecUtils {

    /**
     * The value that SecurityGuard keeps for the given key; an empty key, or one with nothing
     * stored, answers "".
     */
    public static String decryptBySecurityGuard(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String value = SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getExtraData(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            MessageLog.e("SecUtils", "decrypt failed: " + e);
            return "";
        }
    }
}
