/*
 * WindVane JS bridge plugin for the checkPayPasswordAction call. It checks for a login session,
 * reads a url from the JSON params and starts a PayTaskRunnable on a new thread. That runnable
 * later reports back through getResult and the bridge callback.
 */
package com.alibaba.wireless.lst.pay;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.taobao.login4android.Login;

import org.json.JSONException;
import org.json.JSONObject;

public class TBWVPayPasswrdValidateHandler extends BaseWvPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Any other action, or null params, falls through to return true without a callback.
        if ("checkPayPasswordAction".equals(action) && params != null) {
            String sid = Login.getSid();
            if (TextUtils.isEmpty(sid)) {
                // Without a session the call fails at once with a not-logged-in error and returns
                // false.
                callbackContext.error("未登录");
                return false;
            }

            String url = JSON.parseObject(params).getString("url");
            if (url != null) {
                Context context = getContext(callbackContext);
                // Payment starts only when the bridge context is an Activity, because PayTask is
                // built from that Activity.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;

                    PayTaskRunnable payTaskRunnable = new PayTaskRunnable(this, activity, url, callbackContext);
                    Thread payThread = new Thread(payTaskRunnable);
                    payThread.start();
                }
            }
        }
        return true;
    }

    /**
     * Puts result and ResultStatus into a JSONObject and uses it as the WVResult data; returns
     * null only if JSONObject.put throws.
     */
    final WVResult getResult(String resultStatus, String memo, String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("ResultStatus", resultStatus);
            WVResult wvResult = new WVResult();
            wvResult.setData(jsonObject);
            return wvResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
