/*
 * Static front over an optional TabAdapter created through ReflectUtil when the class loads.
 * Without one, isTabActivity reports false and getTabTag returns an empty string.
 */
package com.alipay.mobile.columbus.common;

import android.app.Activity;

import com.alipay.mobile.columbus.adapter.TabAdapter;

public class TabResolver {
    public static TabAdapter tabAdapter;

    static {
        tabAdapter = ReflectUtil.newInstance(TabAdapter.class.getName());
    }

    public static boolean isTabActivity(Activity activity) {
        return tabAdapter != null
                ? tabAdapter.isTabActivity(activity)
                :false;
    }

    public static String getTabTag() {
        return tabAdapter != null?tabAdapter.getTabTag():"";
    }
}
