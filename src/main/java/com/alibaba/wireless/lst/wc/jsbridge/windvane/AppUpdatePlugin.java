/*
 * Starts an update through UpdateDataSource for any action name, without reading params or
 * replying to the callback, and reports every call as handled.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.update.datasource.UpdateDataSource;

public class AppUpdatePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        UpdateDataSource.getInstance().startUpdate(false, false);
        return true;
    }
}
