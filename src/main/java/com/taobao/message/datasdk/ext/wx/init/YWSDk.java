package com.taobao.message.datasdk.ext.wx.init;

import com.taobao.message.datasdk.ext.wx.net.HttpChannel;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

/**
 * Start-up of the older WX (YW) layer that the BC channel still packs its messages with: the app
 * key its HTTP channel runs under and the WX app id its packers and config read (SysUtil).
 */
public class YWSDk {
    public static final String TAG = "YWSDk";

    public static void initHttpChannelManager(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            SysUtil.setAppKey(appKey);
        }
        HttpChannel.getInstance();
    }

    /** A WX app id that is not a number is left out. */
    public static void initIMVersion(String ywAppId) {
        if (TextUtils.isEmpty(ywAppId)) {
            return;
        }
        try {
            SysUtil.setAppId(Integer.parseInt(ywAppId.trim()));
        } catch (NumberFormatException e) {
            MessageLog.e(TAG, "initIMVersion bad app id " + ywAppId);
        }
    }
}
