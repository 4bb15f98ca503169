package com.alipay.mobile.columbus.adapter;

import android.app.Activity;

/**
 * The host app's answer to which Activity is on top.
 */
public interface CommonAdapter {
    Activity getTopActivity();

    /** The id of the tiny app on top; null when none runs (the default). */
    default String getTopRunningAppId() {
        return null;
    }

    /** The name of the tiny app on top; null when none runs (the default). */
    default String getTopRunningAppName() {
        return null;
    }
}
