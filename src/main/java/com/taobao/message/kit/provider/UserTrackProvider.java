package com.taobao.message.kit.provider;

import android.app.Activity;

import java.util.Map;

/**
 * User tracking: page enter/leave and control clicks.
 */
public interface UserTrackProvider {
    void enterPage(Activity activity, String pageName);

    void leavePage(Activity activity);

    void ctrlClick(String controlName, String arg);

    void ctrlClick(String controlName, String arg, Map<String, String> params);
}
