package com.alibaba.wireless.lst.page.barcodecargo.compare;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "CargoOcr" bridge that the web start-up registers for the compare pages; the pages' calls of
 * it are not in this code, so it takes no action and each call goes back to the page unhandled.
 */
public class CargoPicImageRecognitionPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
