package com.alipay.mobile.columbus.adapter;

import android.app.Activity;

/**
 * Tells the survey service which Activities show web pages, and the url on top.
 */
public interface H5Adapter {
    boolean isH5Activity(Activity activity);

    String getTopUrl();
}
