package com.alibaba.wireless.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "Replenishment" bridge registered at start. No page action of it is known to the app, so
 * every call is left unhandled (WindVane answers the page that there is no such method).
 */
public class ReplenishmentPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
