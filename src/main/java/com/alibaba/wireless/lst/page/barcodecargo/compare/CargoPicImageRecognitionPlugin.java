package com.alibaba.wireless.lst.page.barcodecargo.compare;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;

/**
 * The "CargoOcr" bridge that the web start-up registers for the compare pages: the inbound compare
 * flow keeps the recognition result of a shot sheet here (with the shot's image) before it opens
 * the page of its refUrl, and that page reads it through this bridge. The pages' calls of it are
 * not in this code, so any call answers with the kept result; with none kept it goes back to the
 * page unhandled.
 */
public class CargoPicImageRecognitionPlugin extends WVApiPlugin {

    public static JSONObject data;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (data == null) {
            return false;
        }
        callback.success(data.toJSONString());
        return true;
    }
}
