package com.alipay.mobile.columbus.adapter;

import android.app.Activity;

/**
 * Tells the survey service which Activity holds the tabs, and the tab on show.
 */
public interface TabAdapter {
    boolean isTabActivity(Activity activity);

    String getTabTag();
}
