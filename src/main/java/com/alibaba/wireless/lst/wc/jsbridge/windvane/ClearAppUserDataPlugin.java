/*
 * Handles the clear action by wiping the app's data through
 * ActivityManager.clearApplicationUserData, which exists from API 19 (KITKAT). execute returns
 * true whenever the action is clear and a host Activity exists, even on older devices where
 * nothing happens. The page gets no callback.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.tracking2.PageTracker;

/**
 * 清除应用用户数据
 *
 */
public class ClearAppUserDataPlugin extends BaseWvPlugin {

    private void clearApplicationUserData(final Context context) {
        if (context == null) {
            return;
        }
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            // Below KITKAT the call does not exist, so nothing is cleared.
            if (Build.VERSION_CODES.KITKAT <= sdkVer) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.clearApplicationUserData();
            }

        } catch (Exception e) {
            // Failures are not reported to the page; only a tracking hit carrying the stack trace
            // records them.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("ClearAppUserDataPlugin");
            hitBuilder.setControlName("clearAppUserData");
            hitBuilder.putProperty("exception", Log.getStackTraceString(e));
            hitBuilder.send2();
        }
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean result = false;
        final Activity activity = getHost(callbackContext);

        if ("clear".equals(action) && activity != null) {
            clearApplicationUserData(activity);
            result = true;
        }
        return result;
    }

}
