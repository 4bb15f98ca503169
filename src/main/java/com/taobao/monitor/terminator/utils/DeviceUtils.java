package com.taobao.monitor.terminator.utils;

import android.content.Context;
import android.content.res.Resources;

import com.taobao.monitor.terminator.common.Global;

/**
 * Screen unit conversions with the app's display (the system's before the app context is set).
 */
public class DeviceUtils {

    public static int dp2px(float dp) {
        Context context = Global.instance().context();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
