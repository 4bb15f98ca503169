package com.taobao.message.kit.provider;

import android.app.Activity;

import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

/**
 * User tracking into the kit's log, used when the host gives no tracker.
 */
public class DefaultUserTrackProvider implements UserTrackProvider {
    private static final String TAG = "UserTrack";

    @Override
    public void enterPage(Activity activity, String pageName) {
        MessageLog.d(TAG, "enterPage ", pageName);
    }

    @Override
    public void leavePage(Activity activity) {
        MessageLog.d(TAG, "leavePage ", activity);
    }

    @Override
    public void ctrlClick(String controlName, String arg) {
        MessageLog.d(TAG, "ctrlClick ", controlName, " ", arg);
    }

    @Override
    public void ctrlClick(String controlName, String arg, Map<String, String> params) {
        MessageLog.d(TAG, "ctrlClick ", controlName, " ", arg, " ", params);
    }
}
