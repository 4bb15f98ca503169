package com.alibaba.wireless.lst.page.barcodecargo.shelf.task.bridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "WVSmartCamera" bridge that the web start-up registers for the shelf task pages; the pages'
 * calls of it are not in this code, so it takes no action and each call goes back unhandled.
 */
public class SmartTakePhotoPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
