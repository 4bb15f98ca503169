package com.alibaba.wireless.lst.page.profile.settings;

import android.app.Activity;

import app.core.SharedPrefsUtils;

/**
 * The advanced settings page; the splash advert switch is kept in its preferences and is on until
 * turned off.
 */
public class AdvanceSettingActivity extends Activity {

    public static boolean isSplashAdvEnabled() {
        return SharedPrefsUtils.getPrefBoolean("advance_setting", "splash_adv_enabled", true);
    }
}
