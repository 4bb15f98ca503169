/*
 * Static shortcuts that look up the SdkSettingsProvider instance for the given context and
 * delegate to it, so callers can read the primary, secondary, keyed and named values or the
 * enabled flag without keeping the provider; each call repeats the getInstance lookup.
 */
package com.alipay.sdk.observer;

import android.content.Context;

public class SdkSettingsFacade {

    public static String getPrimaryValue(Context context) {
        return SdkSettingsProvider.getInstance(context).getPrimaryValue();
    }

    public static String getSecondaryValue(Context context) {
        return SdkSettingsProvider.getInstance(context).getSecondaryValue();
    }

    public static String getValueByKey(Context context, String key) {
        return SdkSettingsProvider.getInstance(context).getValueByKey(key);
    }

    public static String getNamedValue(Context context, String name) {
        return SdkSettingsProvider.getInstance(context).getNamedValue(name);
    }

    public static boolean isEnabled(Context context) {
        return SdkSettingsProvider.getInstance(context).isEnabled();
    }
}
