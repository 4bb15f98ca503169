package com.alibaba.wireless.lst.meldenix.bridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The WindVane plugin registered as "CustomCamera" for the shelf pages. The video record page
 * that it opens (snapshelf.video.VideoAndImageRecordActivity) is not in the build yet, so it
 * handles no action and WindVane answers the page that no handler took the call.
 */
public class VideoRecordPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        return false;
    }
}
