package com.taobao.message.datasdk.ext.wx.constant;

import com.taobao.message.datasdk.ext.wx.utils.SysUtil;

/**
 * Names of the WX config files: besides im_android and im_common, each app has its own pair, named
 * with the app's prefix (1 qn, 2 wx, 3 tb, otherwise im) as WxConfigManager.checkAppMatch reads them.
 */
public class ConfigConstants {

    public static String getAppPrefix() {
        switch (SysUtil.getAppId()) {
            case 1:
                return "qn";
            case 2:
                return "wx";
            case 3:
                return "tb";
            default:
                return "im";
        }
    }

    public static String getAppFileName() {
        return getAppPrefix() + "_android";
    }

    public static String getAppCommonFileName() {
        return getAppPrefix() + "_common";
    }
}
