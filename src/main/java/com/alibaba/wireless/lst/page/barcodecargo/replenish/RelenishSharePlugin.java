/*
 * A WindVane JS-bridge plugin that web pages reach under the name "ShareReplenishList". A "share"
 * call parses its JSON params, stores them with BarcodeImageSaver as pending data, and opens the
 * lst_scan_replenish route. ReplenishShareActivity later reads that data with takePendingData. Any
 * other action returns false, and a failure while parsing or navigating is tracked and reported
 * back to the page as an error.
 */
package com.alibaba.wireless.lst.page.barcodecargo.replenish;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import barcode.gallery.BarcodeImageSaver;
import app.tracking2.PageTracker;
import app.nav.NavRouter;

public class RelenishSharePlugin extends WVApiPlugin {
    public static String TAG = "RelenishSharePlugin";

    /**
     * Must run before a page calls the bridge, since the plugin is looked up by this registered
     * name.
     */
    public static void register() {
        WVPluginManager.registerPlugin("ShareReplenishList", RelenishSharePlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        if (TextUtils.equals("share", action)) {
            try {
                JSONObject data = JSON.parseObject(params);
                // Stored before navigating, so the pending data is already in place when the
                // opened page starts and reads it.
                BarcodeImageSaver.setPendingData(data);

                NavRouter.getInstance(callBackContext.getWebview().getContext())
                        .navigate(Uri.parse("router://lst_scan_replenish"));
                callBackContext.success();
                return true;
            } catch (Exception e) {
                // Parse or routing exceptions are sent as a custom tracking hit with the full
                // stack trace before the page's error callback fires.
                PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
                builder.setControlName("shareFailure");
                builder.putProperty("excep", Log.getStackTraceString(e));
                builder.send2();

                callBackContext.error("调用失败");
                return false;
            }
        } else {
            // Returning false tells the bridge this plugin did not handle the action.
            return false;
        }
    }
}
