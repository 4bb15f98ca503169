/*
 * Static front for an optional CommonAdapter, created once when the class loads by ReflectUtil
 * from a meta-data entry keyed by the adapter interface's class name. Each query forwards to that
 * adapter and yields null when no adapter could be created.
 */
package com.alipay.mobile.columbus.common;

import android.app.Activity;

import com.alipay.mobile.columbus.adapter.CommonAdapter;

public class CommonResolver {
    public static CommonAdapter commonAdapter;
    static {
        commonAdapter = ReflectUtil.newInstance(CommonAdapter.class.getName());
    }
    public static Activity getTopActivity(){
        return commonAdapter == null ? null:commonAdapter.getTopActivity();
    }

    public static String getTopRunningAppId(){
        return commonAdapter == null ? null:commonAdapter.getTopRunningAppId();
    }

    public static String getTopRunningAppName(){
        return commonAdapter == null ? null:commonAdapter.getTopRunningAppName();
    }
}
