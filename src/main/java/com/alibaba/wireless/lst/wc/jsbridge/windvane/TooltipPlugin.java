/*
 * Shows the raw params string as a toast for the toolTip action; any other action or empty params
 * returns false, and no callback reply is sent in any case.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.bridge.ToastUtils2;

public class TooltipPlugin extends BaseWvPlugin {
    public static final String METHOD_TIP = "toolTip";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        if(!"toolTip".equals(action)){
            return false;
        }

        if (TextUtils.isEmpty(params)) {
            return false;
        }


        ToastUtils2.showToast(params);

        return true;
    }
}
