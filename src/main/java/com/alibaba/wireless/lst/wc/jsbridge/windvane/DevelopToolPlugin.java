/*
 * Adds a configCenterData action to WVDevelopTool and passes every other action to it unchanged.
 * The config data is fetched by reflection, so the config center class only has to be present at
 * run time.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class DevelopToolPlugin extends WVDevelopTool {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("configCenterData".equals(action)) {
            configCenterData(callbackContext);
        } else {
            return super.execute(action, params, callbackContext);
        }
        return true;
    }

    private void configCenterData(WVCallBackContext count) {
        WVResult result = new WVResult();
        try {
            Class<?> configClass = Class.forName("com.taobao.orange.ConfigCenter");
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object instance = configClass.getMethod("getInstance").invoke(configClass);
            // The returned index and configs object becomes the result data sent to the page.
            JSONObject indexAndConfigs = (JSONObject) configClass.getMethod("getIndexAndConfigs").invoke(instance);
            result.setData(indexAndConfigs);
            count.success(result);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            e.printStackTrace();
            // Reflection failures, such as the class not being on the classpath, are printed and
            // answered with an error carrying the empty result.
            count.error(result);
        }
    }

}
