/*
 * Gives callers an activity's title bar back button through a widget adapter that is created
 * reflectively once, at class load, and returns null whenever no adapter instance exists.
 */
package com.alipay.mobile.columbus.common;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.columbus.adapter.WidgetAdapter;

public class WidgetResolver {

    public static final String TAG = "WidgetResolver";

    public static WidgetAdapter widgetAdapter;

    static {
        widgetAdapter = (WidgetAdapter) ReflectUtil.newInstance(WidgetAdapter.class.getName());
    }

    /**
     * @param activity
     * @return 标题栏的返回按钮
     */
    public static View getTitlebarBackButton(Activity activity){
        if(widgetAdapter == null){
            return null;
        }
        return widgetAdapter.getTitlebarBackButton(activity);
    }



}
